/*
 * Binds a list of RemarksTableInfo comments to rows of item_lv_teacher_comments. A row is inflated
 * only when no recycled view is offered. Its four views are then found once and kept in a
 * ViewHolder stored as the view's tag, so recycled rows skip findViewById. Every bind resets the
 * name, time, content and head image, so a recycled row shows nothing from its previous item.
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
import com.prinerio.myedutohome.model.RemarksTableInfo;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.ralrafen.yjeduforparent.R;

import java.util.List;

/**
 * 老师评语列表：老师头像、姓名、时间和评语内容
 */
public class TeacherCommentsAdapter extends BaseAdapter {

	private Context mContext;
	private List<RemarksTableInfo> li_content;

	public TeacherCommentsAdapter(Context mContext, List<RemarksTableInfo> li_content) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_teacher_comments, null);
			holder = new ViewHolder();
			holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			// Recycled rows depend on this tag, so every row view that reaches getView must have
			// been inflated here with its holder attached.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RemarksTableInfo info = li_content.get(position);
		holder.tv_name.setText(MyTextUtils.getString(info.getPosterName()));
		holder.tv_time.setText(MyTextUtils.getString(info.getPostTime()));
		holder.tv_content.setText(MyTextUtils.getString(info.getContent()));
		// The icon string goes to MyApp's ImageLoader with R.drawable.default_head passed
		// alongside for the avatar view.
		MyApp.getInstance().ImageLoader(info.getIcon(), holder.img_head, 0, R.drawable.default_head);
		return convertView;
	}

	class ViewHolder {
		ImageView img_head;
		TextView tv_name, tv_time, tv_content;
	}
}
