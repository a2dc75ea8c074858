package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.myedutohome.model.NotificationTableInfo;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.yaojianwechat.utils.TimeRender;
import com.ralrafen.yjeduforparent.InteractionNotificationActivity;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * List adapter for notifications. Selection is keyed by message id, not position.
 */
public class InteractionNotificationAdapter extends BaseAdapter {
    private Context mContext;
    private List<NotificationTableInfo> li_content;
    /**
     * Holds only the ids currently checked; its size against the list size signals that all rows
     * are checked.
     */
    private HashMap<String, Boolean> mSelectSingleMap;
    /**
     * Maps every id ever toggled to true or false. It is not cleared on refreshData, so selections
     * survive a reload.
     */
    private HashMap<String, Boolean> mSelectMap;
    boolean isCheck;
    private String today;

    public InteractionNotificationAdapter(Context context, List<NotificationTableInfo> li_content,boolean isCheck) {
        mContext = context;
        // Keeps the caller's list itself until refreshData replaces it with a copy.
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
        // Position doubles as the id, so ids change after refreshData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_interaction_notification,
                    null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.img_circle = (ImageView) convertView.findViewById(R.id.img_circle);
            holder.checkbox_notif = (CheckBox) convertView
                    .findViewById(R.id.checkbox_notif);
            holder.frame_circle = convertView.findViewById(R.id.frame_circle);
            holder.pic_icon =  convertView.findViewById(R.id.pic_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_time.setText(MyTextUtils.getString(li_content.get(position).getPostTime()));
        // Status 1 hides the unread dot, 0 shows it, and other values hide it.
        if (li_content.get(position).getReadStatus() == 1) {
            holder.img_circle.setVisibility(View.GONE);
        } else if (li_content.get(position).getReadStatus() == 0) {
            holder.img_circle.setVisibility(View.VISIBLE);
        } else {
            holder.img_circle.setVisibility(View.GONE);
        }
        holder.tv_title.setText(MyTextUtils.getString(li_content.get(position).getTitle()));
        holder.tv_content.setText(MyTextUtils.getString(li_content.get(position).getContent()));
        // A null or empty image list hides the picture icon.
        if(li_content.get(position).getImageList() != null && li_content.get(position).getImageList().size() >0) {
            holder.pic_icon.setVisibility(View.VISIBLE);
        }else {
            holder.pic_icon.setVisibility(View.GONE);
        }


        // Both branches set visibility because recycled rows may keep the other state.
        if(isCheck) {
            holder.checkbox_notif.setVisibility(View.VISIBLE);
            holder.frame_circle.setVisibility(View.VISIBLE);
        }else{
            holder.checkbox_notif.setVisibility(View.GONE);
            holder.frame_circle.setVisibility(View.GONE);
        }
        // Set before setChecked so a callback it fires updates this row's id rather than the id
        // the recycled view last held.
        holder.checkbox_notif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSelectMap.put(li_content.get(position).getMessageId(), isChecked);
                if (isChecked){
                    mSelectSingleMap.put(li_content.get(position).getMessageId(), isChecked);
                }else {
                    InteractionNotificationActivity.AllChecked();
                    if (mSelectSingleMap.size() > 0 && mSelectSingleMap.containsKey(li_content.get(position).getMessageId())) {
                        mSelectSingleMap.remove(li_content.get(position).getMessageId());
                    }
                }
                // Equality means every row of the current list is checked.
                if(mSelectSingleMap.size() ==li_content.size()) {
                    InteractionNotificationActivity.NoAllChecked();
                }
            }
        });
        // Ids never toggled show unchecked.
        holder.checkbox_notif.setChecked(mSelectMap.containsKey(li_content.get(position).getMessageId())?mSelectMap.get(li_content.get(position).getMessageId()) : false);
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
     * ids is a list position; out-of-range values change nothing.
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
     * Yields ids mapped to true in HashMap order, possibly including ids no longer listed.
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
     * Null data keeps the current list yet still applies isCheck and rebuilds mSelectSingleMap
     * from mSelectMap for the ids in the list.
     */
    public void refreshData(List<NotificationTableInfo> data, boolean isCheck) {
        this.isCheck = isCheck;
        if(data != null) {
            // Copied so later edits to the caller's list do not reach the adapter.
            this.li_content = new ArrayList<NotificationTableInfo>();
            for (NotificationTableInfo noti : data) {
                li_content.add(noti);
            }
        }
        mSelectSingleMap.clear();
        for (NotificationTableInfo noti : li_content) {
            if (Boolean.TRUE.equals(mSelectMap.get(noti.getMessageId()))) {
                mSelectSingleMap.put(noti.getMessageId(), true);
            }
        }
        notifyDataSetInvalidated();
    }

    class ViewHolder {
        public TextView tv_time;
        public TextView tv_title;
        public TextView tv_content;
        public ImageView img_circle;
        private CheckBox checkbox_notif;
        private View frame_circle;
        private View pic_icon;
    }
}
