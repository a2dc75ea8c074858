/*
 * Shows paper recommendations, one row per PaperSqRecommends, with a recommender line and a reason
 * line that each disappear when their text is empty. Rows are inflated once and their views are
 * cached in a ViewHolder tag for reuse.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prinerio.myedutohome.model.PaperSqRecommends;
import com.ralrafen.yjeduforparent.R;

import java.util.List;

public class PaperSqRecommendsAdapter extends BaseAdapter {

	private Context mContext;
	private List<PaperSqRecommends> li_content;

	public PaperSqRecommendsAdapter(Context mContext, List<PaperSqRecommends> li_content) {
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

		ViewHolder holder;
		// Inflate only when there is no row to reuse, and tag it with the found views so later
		// binds skip the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_item_lv_simulationexam, null);
			holder = new ViewHolder();
			holder.tv_recommends = (TextView) convertView.findViewById(R.id.tv_recommends);
			holder.rb_level = (RatingBar) convertView.findViewById(R.id.rb_level);
			holder.tv_recommendsContent = (TextView) convertView.findViewById(R.id.tv_recommendsContent);
			holder.line_one = (LinearLayout) convertView.findViewById(R.id.line_one);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both blocks set visibility in both branches on every bind, so a reused row does not keep
		// an earlier item's visibility. An empty poster name hides the whole recommender line,
		// rating included.
		if (TextUtils.isEmpty(li_content.get(position).getPosterName())) {
			holder.line_one.setVisibility(View.GONE);
		} else {
			holder.line_one.setVisibility(View.VISIBLE);
			holder.tv_recommends.setText(li_content.get(position).getPosterName()
					+ "推荐了此课程" + "       ");
			// The rank goes straight to the rating bar, so rank 4 sets a rating of 4.
			holder.rb_level.setRating(li_content.get(position).getRank());
		}
		if (TextUtils.isEmpty(li_content.get(position).getContent())) {
			holder.tv_recommendsContent.setVisibility(View.GONE);
		} else {
			holder.tv_recommendsContent.setVisibility(View.VISIBLE);
			holder.tv_recommendsContent.setText("推荐原因:"
					+ li_content.get(position).getContent());
		}

		return convertView;
	}

	class ViewHolder {
		public TextView tv_recommends;
		public RatingBar rb_level;
		public TextView tv_recommendsContent;
		public LinearLayout line_one;
	}
}
