/*
 * Lists interaction messages with their time, poster name and content, an unread dot and, in
 * selection mode, a checkbox on each row. Check state is kept per message id in two maps.
 * mSelectMap holds the last state of every id that was touched, while mSelectSingleMap holds only
 * the ids that are currently checked, so its size can be compared with the row count. The checkbox
 * listener, allChecked, removeAllChecked and removeOneChecked update both maps; getSelectItems
 * reads mSelectMap, and refreshData swaps the list and rebuilds the checked set from it. Check
 * changes also call static methods on InteractionCommentActivity so it can update its select-all
 * state.
 */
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

import com.prinerio.myedutohome.model.RemarksTableInfo;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.yaojianwechat.utils.TimeRender;
import com.ralrafen.yjeduforparent.InteractionCommentActivity;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 互动通知
 * 
 * 
 */
public class InteractionCommentAdapter extends BaseAdapter {

	private Context mContext;
	private List<RemarksTableInfo> li_content;
	private String today;

	/**
	 * Selection mode: when true each row shows its checkbox and frame. refreshData can switch it,
	 * and the next bind applies the change.
	 */
	boolean isCheck;//是否可选
	/**
	 * Only ids that are currently checked, always mapped to true; its size reaching the row count
	 * is the signal that every row is checked.
	 */
	private HashMap<String,Boolean> mSelectSingleMap;
	/**
	 * Last known check state for every message id touched, false entries included, so a recycled
	 * row's checkbox can be restored and getSelectItems can filter on the value.
	 */
	private HashMap<String,Boolean> mSelectMap;
	public InteractionCommentAdapter(Context mContext,
			List<RemarksTableInfo> li_content,boolean isCheck) {
		super();
		this.mContext = mContext;
		this.li_content = li_content;
		this.isCheck = isCheck;
		mSelectSingleMap = new HashMap<String,Boolean>();
		mSelectMap = new HashMap<String, Boolean>();
		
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no recycled row, inflate one and keep its child views in a ViewHolder tag for
		// reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_interaction_comment, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tv_position = (TextView)convertView.findViewById(R.id.tv_position);
			holder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
			holder.img_circle = (ImageView)convertView.findViewById(R.id.img_circle);
			holder.checkbox_comment = (CheckBox)convertView.findViewById(R.id.checkbox_comment);
			holder.frame_circle = convertView.findViewById(R.id.frame_circle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_time.setText(MyTextUtils.getString(li_content.get(position).getPostTime()));
		
		String mPosition = li_content.get(position).getPosition();
		if(!TextUtils.isEmpty(mPosition)){
			if(mPosition.indexOf(",")!=-1){
				holder.tv_position.setText(MyTextUtils.getString(li_content.get(position).getPosterName()));
			}else{
				holder.tv_position.setText(MyTextUtils.getString(li_content.get(position).getPosterName()));
			}
		}else{
			holder.tv_position.setText(MyTextUtils.getString(li_content.get(position).getPosterName()));
		}
		holder.tv_content.setText(MyTextUtils.getString(li_content.get(position).getContent()));
		// A read status of 0 shows the unread dot; 1 and any other value hide it.
		if(li_content.get(position).getReadStatus() == 1){
			holder.img_circle.setVisibility(View.GONE);
		}else if(li_content.get(position).getReadStatus() == 0){
			holder.img_circle.setVisibility(View.VISIBLE);
		}else{
			holder.img_circle.setVisibility(View.GONE);
		}
		if(isCheck){
			holder.checkbox_comment.setVisibility(View.VISIBLE);
			holder.frame_circle.setVisibility(View.VISIBLE);
		}else{
			holder.checkbox_comment.setVisibility(View.GONE);
			holder.frame_circle.setVisibility(View.GONE);
		}
		// The listener is attached before setChecked below, so a check change caused by binding a
		// recycled row is recorded against this row's message id and not the id of the row the
		// view showed before.
		holder.checkbox_comment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Every change is written to mSelectMap, while mSelectSingleMap gains the id only
				// on check and loses it only on uncheck.
				mSelectMap.put(li_content.get(position).getMessageId(), isChecked);
				if(isChecked){
					mSelectSingleMap.put(li_content.get(position).getMessageId(),isChecked);
				}else{
					//取消勾选时通知界面
					InteractionCommentActivity.AllChecked();
					if(mSelectSingleMap.size()>0&& mSelectSingleMap.containsKey(li_content.get(position).getMessageId())){
						mSelectSingleMap.remove(li_content.get(position).getMessageId());
					}
				}
				//选择条目数等于总数时通知界面
				if(mSelectSingleMap.size() == li_content.size()){
					InteractionCommentActivity.NoAllChecked();
				}
			}
		});
		
		// An id that was never touched counts as unchecked; otherwise its stored state is restored
		// on this recycled checkbox.
		holder.checkbox_comment.setChecked(mSelectMap.containsKey(li_content.get(position).getMessageId())?mSelectMap.get(li_content.get(position).getMessageId()):false);
		return convertView;
	}
	/**
	 * 全选
	 */
	public void allChecked(){
		// Marks every current row's id as true in both maps, then invalidates so the visible rows
		// rebind with checked boxes.
		for(int i = 0;i<getCount();i++){
			mSelectMap.put(li_content.get(i).getMessageId(), true);
			mSelectSingleMap.put(li_content.get(i).getMessageId(), true);
		}
		notifyDataSetInvalidated();
	}
	
	/**
	 * 全不选
	 */
	public void removeAllChecked(){
		for(int i = 0;i<getCount();i++){
			// False is stored instead of removing the key, so rebinding shows the box unchecked
			// and getSelectItems skips the id.
			mSelectMap.put(li_content.get(i).getMessageId(), false);
			mSelectSingleMap.remove(li_content.get(i).getMessageId());
		}
		notifyDataSetInvalidated();
	}
	
	/**
	 * 取消指定选择
	 */
	public void removeOneChecked(int ids){
		// Only the row whose index equals ids is cleared; e.g. ids 2 with five rows unchecks the
		// third row, while an index outside 0 to count-1 changes nothing but still invalidates the
		// list.
		for(int i = 0;i<getCount();i++){
			if(ids == i){
				mSelectMap.put(li_content.get(i).getMessageId(), false);
				mSelectSingleMap.remove(li_content.get(i).getMessageId());
			}
		}
		notifyDataSetInvalidated();
	}
	
	/**
	 * 得到已经选择的数据
	 * @return list集合
	 */
	public ArrayList<String> getSelectItems(){
		// Returns the ids whose stored value is true, in HashMap iteration order rather than list
		// order.
		ArrayList<String> list = new ArrayList<String>();
		
		//得到MAP集合键值对
		Iterator<Map.Entry<String, Boolean>> iterator = mSelectMap.entrySet().iterator();
		while(iterator.hasNext()){
			//获得一个键值对
			Map.Entry<String, Boolean> entry = iterator.next();
			if(entry.getValue()){
				list.add(entry.getKey());
			}
		}
		return list;
	}
	/**
	 * Cached child views of one row, reached through the row view's tag.
	 */
	class ViewHolder{
		public TextView tv_time,tv_position,tv_content;
		public ImageView img_circle;
		private CheckBox checkbox_comment;
		private View frame_circle;
	}
	
	/**
	 * 刷新适配器数据
	 * 
	 * @param data
	 */
	public void refreshData(List<RemarksTableInfo> data,boolean isCheck) {
		this.isCheck = isCheck;
		// 清空list
		if (data != null) {
			// A null data keeps the current list; otherwise the rows are copied into a new list,
			// so later changes to the caller's list do not reach this adapter.
			li_content = new ArrayList<RemarksTableInfo>();
			for (RemarksTableInfo noti : data) {
				li_content.add(noti);
			}
		}
		// The checked-count map is rebuilt from mSelectMap for the ids in the new list. mSelectMap
		// keeps its entries, so a message id that is still present stays checked after the refresh.
		mSelectSingleMap.clear();
		for (RemarksTableInfo noti : li_content) {
			if (Boolean.TRUE.equals(mSelectMap.get(noti.getMessageId()))) {
				mSelectSingleMap.put(noti.getMessageId(), true);
			}
		}
		// Invalidation makes the list view rebuild every row from the new list, with check states
		// restored from mSelectMap.
		this.notifyDataSetInvalidated();
	}
}
