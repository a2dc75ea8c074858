/*
 * Feeds a grid with one cell per voice path in li_voice. Each cell reuses or inflates
 * item_gv_more_voice and shows only the file-name part of its path. The list is held by reference,
 * so the adapter's count and cells follow the caller's list.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;

/**
 * 作业详情里的语音附件网格：每格一个语音图标和文件名。点击播放由调用者(网格的OnItemClickListener)处理。
 */
public class ShowMoreVoiceGridAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> li_voice;

	public ShowMoreVoiceGridAdapter(Context mContext, ArrayList<String> li_voice) {
		this.mContext = mContext;
		this.li_voice = li_voice;
	}

	@Override
	public int getCount() {
		return li_voice.size();
	}

	@Override
	public Object getItem(int position) {
		return li_voice.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_more_voice, null);
		}
		TextView tv_voiceName = (TextView) convertView.findViewById(R.id.tv_voiceName);
		String path = li_voice.get(position);
		// For "/a/b/rec.amr" this shows "rec.amr". A path with no slash gives lastIndexOf -1, so
		// the start index is 0 and the whole string is shown.
		tv_voiceName.setText(path.substring(path.lastIndexOf("/") + 1));
		return convertView;
	}
}
