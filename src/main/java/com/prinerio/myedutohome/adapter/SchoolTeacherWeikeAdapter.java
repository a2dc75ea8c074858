/*
 * Lists school teacher micro-lessons, one row per SchoolteacherWeiKeInfo, showing title, source
 * school, media length, price and an audio or video icon. Rows are inflated once, and the found
 * views are kept in a ViewHolder tag. getItemBook gives callers the model at a position, since
 * getItem returns only the position.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.myedutohome.model.SchoolteacherWeiKeInfo;
import com.prinerio.myedutohome.tool.Tool;
import com.ralrafen.yjeduforparent.R;

import java.util.List;

public class SchoolTeacherWeikeAdapter extends BaseAdapter{
	private Context mContext;
	private List<SchoolteacherWeiKeInfo> weikeHomeList;
	

	public SchoolTeacherWeikeAdapter(List<SchoolteacherWeiKeInfo> weikeHomeList, Context context) {
		super();
		this.mContext = context;
		this.weikeHomeList = weikeHomeList;
	}

	@Override
	public int getCount() { 
		return weikeHomeList.size();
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

		ViewHolder holder;
		// Inflate only when there is no row to reuse, and cache the found views in the row's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_schoolteacher_weike, null);
			holder = new ViewHolder();
			holder.tv_weike_title = (TextView) convertView.findViewById(R.id.tv_weike_title);
			holder.tv_weike_from = (TextView) convertView.findViewById(R.id.tv_weike_from);
			holder.tv_weike_video_time = (TextView) convertView.findViewById(R.id.weike_video_time);
			holder.weike_video_icon = (ImageView) convertView.findViewById(R.id.weike_video_icon);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The source line stays empty when the school name is empty. Otherwise it is the
		// resources_from string followed by the school name.
		String from = "";
		if (!TextUtils.isEmpty(weikeHomeList.get(position).getSchoolName())) { 
			from =  mContext.getResources().getString(R.string.resources_from)+weikeHomeList.get(position).getSchoolName();
		}
		
		holder.tv_weike_title.setText(isEmpty(weikeHomeList.get(position).getName()));
		holder.tv_weike_from.setText(from);
		holder.tv_weike_video_time.setText(isEmpty(weikeHomeList.get(position).getMediaLength()));
		// The price text is the resources_price string plus the result of Tool.subZeroAndDot on
		// the price's text. getPrice must not return null, since toString is called on it.
		holder.tv_price.setText( mContext.getResources().getString(R.string.resources_price)+Tool.subZeroAndDot(weikeHomeList.get(position).getPrice().toString()));
		
		// A file URL containing mp3 anywhere gets the audio icon, and a null URL or any other text
		// gets the video icon. Both branches set an image, so a reused row is always redrawn.
		if (weikeHomeList.get(position).getFileUrl() != null && weikeHomeList.get(position).getFileUrl().contains("mp3")) {
			holder.weike_video_icon.setImageResource(R.drawable.audio_item_icon);
		} else {
			holder.weike_video_icon.setImageResource(R.drawable.video_icon);
		}
		return convertView;
	}
	
	/**
	 * Returns the empty string for null or empty text, and the text itself otherwise.
	 */
	private String isEmpty(String content){
		return TextUtils.isEmpty(content) ?"":content;
	}
	
	
	public class ViewHolder {
		public TextView  tv_weike_title;
		public TextView  tv_weike_from;
		public TextView  tv_weike_position;
		public TextView  tv_weike_video_time;
		public TextView  tv_price;
		public ImageView weike_video_icon;
	}

	/**
	 * Returns null when the list is null or the position is at or past its end; the position is
	 * checked only against the list size.
	 */
	public SchoolteacherWeiKeInfo getItemBook(int position) {
		
		if (weikeHomeList != null&&position<weikeHomeList.size()) {
			return weikeHomeList.get(position);
		}
		return null;
	}
}
