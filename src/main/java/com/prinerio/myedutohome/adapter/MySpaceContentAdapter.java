/*
 * Shows a fixed list of three rows with no backing data; each row's icon and numbered title depend
 * only on isWeike and the position.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrafen.yjeduforparent.R;

/**
 * 我的空间里老师的试卷或微课列表(演示数据)
 */
public class MySpaceContentAdapter extends BaseAdapter {

	private static final int COUNT = 3;
	private Context mContext;
	private boolean isWeike;// true为微课列表，false为试卷列表

	public MySpaceContentAdapter(Context mContext, boolean isWeike) {
		this.mContext = mContext;
		this.isWeike = isWeike;
	}

	@Override
	public int getCount() {
		return COUNT;
	}

	@Override
	public Object getItem(int position) {
		// The position itself serves as the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_myspace_content, null);
		}
		ImageView img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		if (isWeike) {
			img_icon.setImageResource(R.drawable.weike_icon);
			// Titles are numbered from 1, so position 0 shows 微课1.
			tv_title.setText("微课" + (position + 1));
		} else {
			img_icon.setImageResource(R.drawable.simulationexam);
			tv_title.setText("试卷" + (position + 1));
		}
		return convertView;
	}
}
