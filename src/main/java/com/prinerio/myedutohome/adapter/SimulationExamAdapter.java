/*
 * Lists simulation exams; each row shows title, source school, a grade label with term and price,
 * and the exam's recommendations nested beneath. getView reuses a cached row but first clears its
 * nested container. It then inflates one recommendation view per PaperSqRecommends and appends
 * each one. update replaces the list with a copy and notifies the list view.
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
import com.prinerio.myedutohome.model.SimulationExam;
import com.prinerio.myedutohome.tool.Tool;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;
import java.util.List;

public class SimulationExamAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Each instance holds its own list. A call to update changes what only this instance
	 * shows.
	 */
	private List<SimulationExam> li_content;

	public SimulationExamAdapter(Context mContext, List<SimulationExam> li_content) {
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
		if (convertView == null) {
			// A fresh row needs no clearing; its views are found once and tagged for reuse.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_lv_simulationexam, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
			holder.tv_belong = (TextView) convertView.findViewById(R.id.tv_belong);
			
			holder.line_content = (LinearLayout) convertView.findViewById(R.id.line_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Nested recommendation views are appended on every bind, so a reused row must be
			// emptied first, or the earlier item's recommendations would stay under this one.
			holder.line_content.removeAllViews();
		}

		String from = isEmpty(li_content.get(position).getSchoolName());
		String belong = isEmpty(li_content.get(position).getGradeName()); 
		// Term is an object here, so it is checked for null before comparing. Term 1 adds >上册 and
		// term 2 adds >下册. For example, grade G7 with term 1 and price text 10 gives G7>上册, a
		// space, the resources_price string, then 10.
		if (li_content.get(position).getTerm() != null) {

			if (li_content.get(position).getTerm() == 1) {
				belong += ">上册";
			} else if (li_content.get(position).getTerm() == 2) {
				belong += ">下册";
			}
		}
		// getPrice must not return null, since toString is called on it before Tool.subZeroAndDot.
		belong = belong + " "+ mContext.getResources().getString(R.string.resources_price) +
				Tool.subZeroAndDot(li_content.get(position).getPrice().toString());
		holder.tv_title.setText(isEmpty(li_content.get(position).getName()));
		holder.tv_from.setText(isEmpty(from));
		holder.tv_belong.setText(belong);

		
		// 推荐列表
		List<PaperSqRecommends> li = li_content.get(position).getPaperSqRecommendsList();
		if (li != null && li.size() > 0) {

			// Each recommendation gets a freshly inflated view, and none is recycled, so an exam
			// with five recommendations inflates five views on every bind.
			for (int i = 0; i < li.size(); i++) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.item_item_lv_simulationexam, null);
				TextView tv_recommends = (TextView) view.findViewById(R.id.tv_recommends);
				RatingBar rb_level = (RatingBar) view.findViewById(R.id.rb_level);
				TextView tv_recommendsContent = (TextView) view.findViewById(R.id.tv_recommendsContent);
				LinearLayout line_one = (LinearLayout) view.findViewById(R.id.line_one);
				
				// Fresh views need no reset, so visibility is set only to hide: an empty poster
				// name hides the recommender line, and empty content hides the reason.
				if (TextUtils.isEmpty(li.get(i).getPosterName())) {
					line_one.setVisibility(View.GONE);
				} else {
					tv_recommends.setText(li.get(i).getPosterName()
							+ "推荐了此试卷" + "       ");
					rb_level.setRating(li.get(i).getRank());
				}
				if (TextUtils.isEmpty(li.get(i).getContent())) {
					tv_recommendsContent.setVisibility(View.GONE);
				} else {
					tv_recommendsContent.setText("推荐原因:"
							+ li.get(i).getContent());
				}
				holder.line_content.addView(view);
			}
		}
		return convertView;
	}

	private String isEmpty(String content) {
		return TextUtils.isEmpty(content) ? "" : content;
	}
	
	/**
	 * A null argument leaves the list and the display unchanged. Otherwise the items are copied
	 * into a new ArrayList before notifyDataSetChanged.
	 */
	public void update(List<SimulationExam> datas) {
		if (datas != null) {
			li_content = new ArrayList<SimulationExam>();
			for (SimulationExam date : datas) {
				li_content.add(date);
			}
			this.notifyDataSetChanged();
		}

	}

	/**
	 * Holds the row's text views and the container that receives the nested recommendation views.
	 */
	class ViewHolder {
		public TextView tv_title;
		public TextView tv_from;
		public TextView tv_belong;
		public LinearLayout line_content;

	}
}
