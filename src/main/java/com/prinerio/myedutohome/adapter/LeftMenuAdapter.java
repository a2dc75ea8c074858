/*
 * Binds ChildrenTableInfo items to left-menu rows, each showing a name and an icon loaded through
 * MyApp's image loader, with child views cached in a CacheView tag.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.ChildrenTableInfo;
import com.ralrafen.yjeduforparent.R;

import java.util.List;

public class LeftMenuAdapter extends BaseAdapter{
	private Context mContext;
	private List<ChildrenTableInfo> li_content;

	public LeftMenuAdapter(Context mContext,List<ChildrenTableInfo> li_content){
		this.mContext = mContext;
		this.li_content = li_content;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		CacheView cache;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_leftmenu_content, null);
			cache = new CacheView();
			cache.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			cache.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(cache);
		}else{
			cache = (CacheView) convertView.getTag();
		}
		// Only the first row is given the selected background; no other branch here sets a
		// background, so a recycled view keeps whatever it had before.
		if(position==0){
			convertView.setBackgroundResource(R.drawable.leftmenu_selected);
		}
		cache.tv_name.setText(li_content.get(position).getName());
		// The icon is requested again on every bind because the ImageView may come from a recycled
		// row.
		MyApp.getInstance().ImageLoader(li_content.get(position).getIcon(), cache.img_head, 0, 0);
		return convertView;
	}

	class CacheView {
		public ImageView img_head;
		public TextView tv_name;

		public void aa(){}

		public void vv(){}
	}
}
