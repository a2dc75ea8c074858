/*
 * Shows a list of comments, each with poster name, time, content and head image, reusing rows
 * through a ViewHolder. Each text field passes through MyTextUtils.getString before it is shown.
 * The head image is loaded from its URL when one is set; otherwise the default head drawable is
 * used. The list is read directly on every call, so changes to it appear after
 * notifyDataSetChanged.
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

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.TSqComments;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.ralrafen.yjeduforparent.R;

import java.util.List;

/**
 * 试卷详情的评论列表：评论人头像、姓名、时间和内容
 */
public class CommentContentAdapter extends BaseAdapter {

	private Context mContext;
	private List<TSqComments> li_content;

	/**
	 * Keeps the caller's list itself; getCount reads its size on each call.
	 */
	public CommentContentAdapter(Context mContext, List<TSqComments> li_content) {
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
		if (convertView == null) {
			// 与老师评语的行相同：头像、姓名、时间、内容
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_teacher_comments, null);
			holder = new ViewHolder();
			holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TSqComments comment = li_content.get(position);
		holder.tv_name.setText(MyTextUtils.getString(comment.getPosterName()));
		holder.tv_time.setText(MyTextUtils.getString(comment.getPostTime()));
		holder.tv_content.setText(MyTextUtils.getString(comment.getContent()));
		// The else branch matters for recycled rows: without it, a comment with no URL would keep
		// the previous row's head image.
		if (!TextUtils.isEmpty(comment.getHeadUrl())) {
			MyApp.getInstance().ImageLoader(comment.getHeadUrl(), holder.img_head, 0, R.drawable.default_head);
		} else {
			holder.img_head.setImageResource(R.drawable.default_head);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img_head;
		TextView tv_name, tv_time, tv_content;
	}
}
