/*
 * Feeds a grid with one cell per string in li_url, in list order. Each getView reuses or inflates
 * item_gv_more_image, looks up img_item and passes the string to MyApp's ImageLoader along with
 * R.drawable.default_image. The list is kept by reference, so the caller's changes appear once the
 * grid redraws.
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
 * 通知、作业详情里的图片网格：每格一张图片(网络地址或本地路径)，点击由调用者处理
 */
public class ShowMoreImageGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> li_url;

	public ShowMoreImageGridAdapter(Context mContext, List<String> li_url) {
		this.mContext = mContext;
		this.li_url = li_url;
	}

	@Override
	public int getCount() {
		return li_url.size();
	}

	@Override
	public Object getItem(int position) {
		return li_url.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_more_image, null);
		}
		ImageView img_item = (ImageView) convertView.findViewById(R.id.img_item);
		String url = li_url.get(position);
		// 本地图片要加上file://
		if (!url.startsWith("http")) {
			url = "file://" + url;
		}
		MyApp.getInstance().ImageLoader(url, img_item, 0, R.drawable.default_image);
		return convertView;
	}
}
