/*
 * Lists a student's guardians, one row per ParentVoListModel. Each row shows an avatar, a
 * main-contact badge, the name, the relation and the phone number. getView reuses rows through a
 * HolderView kept in the view's tag and then refills it from the model. matchRelation turns
 * numeric relation codes into Chinese labels. setList swaps the backing list in place.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.myedutohome.model.ParentVoListModel;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;

public class FamiltiesAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ParentVoListModel> list;

    /**
     * Replaces the backing list only; notifyDataSetChanged must follow for the ListView to redraw.
     */
    public void setList(ArrayList<ParentVoListModel> list){
        this.list = list;
    }
    public FamiltiesAdapter(Context context, ArrayList<ParentVoListModel> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // Child views are inflated and looked up only for a new row. A recycled row brings its
        // HolderView in the tag, which avoids repeating the findViewById calls.
        if(convertView == null){
            holderView = new HolderView();
            convertView = View.inflate(context, R.layout.familties_listview_item, null);
            holderView.guardian = (ImageView)convertView.findViewById(R.id.guardian);
            holderView.master_contact =(ImageView)convertView.findViewById(R.id.master_contact);
            holderView.guardian_name = (TextView)convertView.findViewById(R.id.guardian_name);
            holderView.guardian_relation = (TextView)convertView.findViewById(R.id.guardian_relation);
            holderView.guardian_phone = (TextView)convertView.findViewById(R.id.guardian_phone);
            convertView.setTag(holderView);
        }
        else {
            holderView = (FamiltiesAdapter.HolderView)convertView.getTag();
        }
        ParentVoListModel parentVoListModel = list.get(position);
        if(parentVoListModel != null){
            //头像和标注
            String type = parentVoListModel.getRank();
            // Rank "1" marks the main contact, which gets a coloured avatar and a visible badge.
            // Any other non-empty rank gets a grey avatar and a hidden badge. A null or empty rank
            // leaves both views as they are.
            if(type != null && !type.equals("")){
                if(type.equals("1")){
                    holderView.guardian.setImageResource(R.drawable.master_contact_icon);
                    holderView.master_contact.setVisibility(View.VISIBLE);
                }
                else{
                    holderView.guardian.setImageResource(R.drawable.master_contact_icon_grey);
                    holderView.master_contact.setVisibility(View.GONE);
                }
            }
            holderView.guardian_name.setText(parentVoListModel.getName());
            //关系--未知时全部填写家长

            if(parentVoListModel.getParentRelation().equals("80/99")){
                holderView.guardian_relation.setText("家长");
            }
            else {
                matchRelation(parentVoListModel.getParentRelation(), holderView.guardian_relation);
            }

            holderView.guardian_phone.setText(parentVoListModel.getMobile());
        }
        return convertView;
    }

    /**
     * Parses the code and sets its label: 51 father, 52 mother, 61 and 62 paternal grandfather and
     * grandmother, 63 and 64 maternal grandfather and grandmother. Any other number falls back to
     * the generic parent label. Non-numeric text throws NumberFormatException.
     */
    private void matchRelation(String parentRelation,TextView textview){
        int number = Integer.parseInt(parentRelation);
        switch (number){
            case 51:
                textview.setText("父亲");
                break;
            case 52:
                textview.setText("母亲");
                break;
            case 61:
                textview.setText("祖父");
                break;
            case 62:
                textview.setText("祖母");
                break;
            case 63:
                textview.setText("外祖父");
                break;
            case 64:
                textview.setText("外祖母");
                break;
            default:
                textview.setText("家长");
                break;
        }
    }

    /**
     * Caches one row's child views so a recycled row can be refilled without searching its layout
     * again.
     */
    private class HolderView{
        ImageView guardian;
        ImageView master_contact;
        TextView guardian_name;
        TextView guardian_relation;
        TextView guardian_phone;
    }
}
