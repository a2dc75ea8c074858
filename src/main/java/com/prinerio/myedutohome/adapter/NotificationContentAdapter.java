/*
 * Binds a list of map entries to notification rows, showing each NotificationTableInfo's title,
 * post time and content. Keys are never read. Rows follow the list's order, and getItem returns
 * the entry's value, not the entry.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerio.myedutohome.model.NotificationTableInfo;
import com.ralrafen.yjeduforparent.R;

import java.util.List;
import java.util.Map;

public class NotificationContentAdapter extends BaseAdapter{
	private Context mContext;
	private List<Map.Entry<String, NotificationTableInfo>> li_content;

	public NotificationContentAdapter(Context mContext,List<Map.Entry<String, NotificationTableInfo>> li_content){
		this.mContext = mContext;
		this.li_content = li_content;
	}
	@Override
	public int getCount() {
		return li_content.size();
	}

	@Override
	public Object getItem(int position) {
		return li_content.get(position).getValue();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CacheView cache;
		if(convertView==null){
			cache = new CacheView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_notification, null);
			cache.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			cache.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			cache.tv_contentTime = (TextView) convertView.findViewById(R.id.tv_contentTime);
			cache.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(cache);
		}else{
			cache = (CacheView) convertView.getTag();
		}
		// The same post time fills both tv_date and tv_contentTime, so the two fields always show
		// identical text.
		String postTime = li_content.get(position).getValue().getPostTime();
		cache.tv_title.setText(li_content.get(position).getValue().getTitle());
		cache.tv_date.setText(li_content.get(position).getValue().getPostTime());
		cache.tv_contentTime.setText(postTime);
		cache.tv_content.setText(li_content.get(position).getValue().getContent());
		return convertView;
	}

	class CacheView {
		public TextView tv_date,tv_title,tv_contentTime,tv_content;
	}
}
