/*
 * Lists other users' recommendations; each row shows the poster name, content, post time, an
 * avatar and a star rating. getView binds one TSqRecommends into a cached holder. Text passes
 * through MyTextUtils.getString, the avatar goes through the app's image loader, and the rating
 * bar is sized to the rank.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.TSqRecommends;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.ralrafen.yjeduforparent.R;

import java.util.List;

public class RecommendOtherPersonContentAdapter extends BaseAdapter {

	private Context mContext;

	private List<TSqRecommends> li_content;

	/**
	 * @param mContext
	 * @param li_content
	 */
	public RecommendOtherPersonContentAdapter(Context mContext,  List<TSqRecommends> li_content) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// With no row to reuse, inflate the layout and store its views in a tag; otherwise take
		// the cached holder from the reused row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_recommend_other_person_content, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.img_userHead = (ImageView) convertView.findViewById(R.id.img_userHead);
			holder.rating_level = (RatingBar) convertView.findViewById(R.id.rating_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_name.setText(MyTextUtils.getString(li_content.get(position).getPosterName()));
		holder.tv_content.setText(MyTextUtils.getString(li_content.get(position).getContent()));
		holder.tv_time.setText(MyTextUtils.getString(li_content.get(position).getPostTime()));
		// The avatar is loaded only when a URL is present. With no URL, the default head is shown.
		if(!TextUtils.isEmpty(li_content.get(position).getHeadUrl())){
			MyApp.getInstance().ImageLoader(li_content.get(position).getHeadUrl(), holder.img_userHead,0,0);
		}else{
			holder.img_userHead.setImageResource(R.drawable.default_head);
		}
		// Rank 0 makes the bar INVISIBLE, which keeps its space in the row. Any other rank sets
		// both the star count and the rating to that value, so rank 3 shows three full stars and
		// no empty ones.
		if(li_content.get(position).getRank()==0){
			holder.rating_level.setVisibility(View.INVISIBLE);
		}else{
			holder.rating_level.setNumStars(li_content.get(position).getRank());
			holder.rating_level.setRating(li_content.get(position).getRank());
			holder.rating_level.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}


	/**
	 * Holds one row's child views, found once at inflation and kept in the row's tag.
	 */
	class ViewHolder {
		public TextView tv_name;
		public TextView tv_content;
		public TextView tv_time;
		public ImageView img_userHead;
		public RatingBar rating_level;

	}
}
