/*
 * Shows a grid of image URLs, loading each one into the image view of an item_gv_more_image cell.
 * A null list gives an empty grid.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prinerio.myedutohome.app.MyApp;
import com.ralrafen.yjeduforparent.R;

import java.util.List;

/**
 * 班级圈动态里的缩略图网格，点击由调用者处理
 */
public class MyGridAdapter extends BaseAdapter {

	private List<String> li_thumb;
	private Context mContext;

	public MyGridAdapter(List<String> li_thumb, Context mContext) {
		this.li_thumb = li_thumb;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no cells are drawn.
		return li_thumb == null ? 0 : li_thumb.size();
	}

	@Override
	public Object getItem(int position) {
		return li_thumb.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// There is no holder, so every bind looks up img_item again with findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_more_image, null);
		}
		ImageView img_item = (ImageView) convertView.findViewById(R.id.img_item);
		MyApp.getInstance().ImageLoader(li_thumb.get(position), img_item, 0, R.drawable.default_image);
		return convertView;
	}
}
