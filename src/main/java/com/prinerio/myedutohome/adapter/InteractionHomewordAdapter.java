package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.myedutohome.model.HomeWorkTableInfo;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.prinerio.myedutohome.tool.Tool;
import com.yaojianwechat.utils.TimeRender;
import com.ralrafen.yjeduforparent.InteractionHomewordActivity;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * List adapter for homework messages. Row selection is keyed by message id rather than position,
 * so a checked state stays with its item when positions shift.
 */
public class InteractionHomewordAdapter extends BaseAdapter {
    private Context mContext;
    private List<HomeWorkTableInfo> li_content;
    /**
     * Holds only the ids that are currently checked. Its size is compared with the list size to
     * tell when every row is checked.
     */
    private HashMap<String, Boolean> mSelectSingleMap;
    /**
     * Maps every id ever toggled to true or false. refreshData does not clear it, so selections
     * survive a reload.
     */
    private HashMap<String, Boolean> mSelectMap;
    boolean isCheck;
    private String today;

    /**
     * Keeps the caller's list itself; refreshData later swaps in its own copy.
     */
    public InteractionHomewordAdapter(Context context, List<HomeWorkTableInfo> li_content,boolean isCheck) {
        mContext = context;
        this.li_content = li_content;
        this.isCheck = isCheck;
        this.mSelectSingleMap = new HashMap<String, Boolean>();
        this.mSelectMap = new HashMap<String, Boolean>();
        today = TimeRender.getDate("yyyy-MM-dd");
    }

    @Override
    public int getCount() {
        return li_content.size();
    }

    @Override
    public Object getItem(int position) {
        return li_content.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable across refreshData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses the holder stored in its tag instead of repeating findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_interaction_homeword,
                    null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.img_circle = (ImageView) convertView.findViewById(R.id.img_circle);
            holder.checkbox_homeword = (CheckBox) convertView
                    .findViewById(R.id.checkbox_homeword);
            holder.frame_circle = convertView.findViewById(R.id.frame_circle);
            holder.pic_icon =  convertView.findViewById(R.id.pic_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_time.setText(MyTextUtils.getString(li_content.get(position).getPostTime()));
        // A read status of 1 hides the unread dot, 0 shows it, and any other value hides it.
        if (li_content.get(position).getReadStatus() == 1) {
            holder.img_circle.setVisibility(View.GONE);
        } else if (li_content.get(position).getReadStatus() == 0) {
            holder.img_circle.setVisibility(View.VISIBLE);
        } else {
            holder.img_circle.setVisibility(View.GONE);
        }
        holder.tv_subject.setText(MyTextUtils.getString(li_content.get(position).getSubjectName()));
        holder.tv_content.setText(MyTextUtils.getString(li_content.get(position).getContent()));
        if(li_content.get(position).getImageList() != null && li_content.get(position).getImageList().size() !=0){
            List<String> li_img = new ArrayList<String>();
            List<String> li_voice = new ArrayList<String>();

            // split attachments into images and other (voice) files by file ending
            for (String content:li_content.get(position).getImageList()) {
                // Takes the name after the last "/", so "a/b/c.jpg" gives "c.jpg". With no "/" the
                // whole string is used.
                String fileName = content.substring(content.lastIndexOf("/") + 1);

                // Anything without an image ending is treated as voice.
                if (Tool.checkEndsWithInStringArray(fileName, mContext.getResources().getStringArray(R.array.fileEndingImage))) {
                    li_img.add(content);
                } else  {
                    li_voice.add(content);
                }
            }
            // The picture icon shows only when at least one attachment is an image; a voice-only
            // list hides it.
            if(li_img.size()>0) {
                ShowMoreImageGridAdapter gridAdapter = new ShowMoreImageGridAdapter(mContext, li_img);
                holder.pic_icon.setVisibility(View.VISIBLE);
            }else {
                holder.pic_icon.setVisibility(View.GONE);
            }
        }else {
            if(!TextUtils.isEmpty(li_content.get(position).getImage())){
            }
            holder.pic_icon.setVisibility(View.GONE);
        }

        if (li_content.get(position).getReadStatus() == 1) {
            holder.img_circle.setVisibility(View.GONE);
        } else if (li_content.get(position).getReadStatus() == 0) {
            holder.img_circle.setVisibility(View.VISIBLE);
        } else {
            holder.img_circle.setVisibility(View.GONE);
        }
        // Both branches set visibility because a recycled row may still carry the other state.
        if(isCheck) {
            holder.checkbox_homeword.setVisibility(View.VISIBLE);
            holder.frame_circle.setVisibility(View.VISIBLE);
        }else{
            holder.checkbox_homeword.setVisibility(View.GONE);
            holder.frame_circle.setVisibility(View.GONE);
        }
        // The listener is replaced before setChecked, so any callback that setChecked fires
        // records this row's id, not the id the recycled view last showed.
        holder.checkbox_homeword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSelectMap.put(li_content.get(position).getMessageId(), isChecked);
                if (isChecked){
                    mSelectSingleMap.put(li_content.get(position).getMessageId(), isChecked);
                }else {
                    InteractionHomewordActivity.AllChecked();
                    if (mSelectSingleMap.size() > 0 && mSelectSingleMap.containsKey(li_content.get(position).getMessageId())) {
                        mSelectSingleMap.remove(li_content.get(position).getMessageId());
                    }
                }
                // Checked after every change; equality means every row of the current list is
                // checked.
                if(mSelectSingleMap.size() ==li_content.size()) {
                    InteractionHomewordActivity.NoAllChecked();
                }
            }
        });
        // Ids that were never toggled show as unchecked.
        holder.checkbox_homeword.setChecked(mSelectMap.containsKey(li_content.get(position).getMessageId())?mSelectMap.get(li_content.get(position).getMessageId()) : false);
        return convertView;
    }

    /**
     * Writes mSelectMap and mSelectSingleMap for every row, including rows not yet redrawn.
     */
    public void allChecked() {
        for (int i = 0; i < getCount(); i++) {
            mSelectMap.put(li_content.get(i).getMessageId(), true);
            mSelectSingleMap.put(li_content.get(i).getMessageId(), true);
        }
        notifyDataSetInvalidated();
    }

    public void removeAllChecked() {
        for (int i = 0; i < getCount(); i++) {
            mSelectMap.put(li_content.get(i).getMessageId(), false);
            mSelectSingleMap.remove(li_content.get(i).getMessageId());
        }
        notifyDataSetInvalidated();
    }

    /**
     * ids is a list position; a value outside 0..getCount()-1 changes nothing.
     */
    public void removeOneChecked(int ids){
        for (int i = 0; i < getCount(); i++) {
            if(ids ==i) {
                mSelectMap.put(li_content.get(i).getMessageId(), false);
                mSelectSingleMap.remove(li_content.get(i).getMessageId());
            }
        }
        notifyDataSetInvalidated();
    }

    /**
     * Returns the ids mapped to true in HashMap order, not list order, and may include ids no
     * longer in the list.
     */
    public ArrayList<String> getSelectItems(){
        ArrayList<String> list = new ArrayList<String>();
        for(Iterator<Map.Entry<String,Boolean>> it = mSelectMap.entrySet().iterator(); it.hasNext(); ){
            Map.Entry<String,Boolean> entry = it.next();
            if(entry.getValue()){
                list.add(entry.getKey());
            }
        }
        return list;
    }

    /**
     * A null data keeps the current list but still applies isCheck and rebuilds mSelectSingleMap
     * from mSelectMap for the ids in the list.
     */
    public void refreshData(List<HomeWorkTableInfo> data, boolean isCheck) {
        this.isCheck = isCheck;
        if(data != null) {
            // Copies into a new list so later changes to the caller's list do not reach the
            // adapter.
            this.li_content = new ArrayList<HomeWorkTableInfo>();
            for (HomeWorkTableInfo noti : data) {
                li_content.add(noti);
            }
        }
        mSelectSingleMap.clear();
        for (HomeWorkTableInfo noti : li_content) {
            if (Boolean.TRUE.equals(mSelectMap.get(noti.getMessageId()))) {
                mSelectSingleMap.put(noti.getMessageId(), true);
            }
        }
        notifyDataSetInvalidated();
    }

    class ViewHolder {
        public TextView tv_time;
        public TextView tv_subject;
        public TextView tv_content;
        public ImageView img_circle;
        private CheckBox checkbox_homeword;
        private View frame_circle;
        private View pic_icon;
    }
}
