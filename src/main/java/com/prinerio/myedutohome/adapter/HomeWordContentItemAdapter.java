/*
 * Shows homework entries as list rows, each with a subject icon, the content text and an optional
 * image that opens a zoom screen when tapped. getView recycles rows through a ViewHolder stored in
 * each row's tag and fills them from the item at the given position in the list passed to the
 * constructor. getImageResourceId picks the icon from that item's subject name. The image click
 * listener captures the position and looks the item up again when tapped, so it uses whatever the
 * list holds at that index at click time.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.HomeWorkTableInfo;
import com.prinerio.myedutohome.tool.Tool;
import com.ralrafen.yjeduforparent.ImageZoomActivity;
import com.ralrafen.yjeduforparent.R;

import java.util.List;

/**
 * 展示家庭作业Item显示
 * 
 * 
 */
public class HomeWordContentItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<HomeWorkTableInfo> li_info;

	public HomeWordContentItemAdapter(Context mContext,
			List<HomeWorkTableInfo> li_info) {
		super();
		this.mContext = mContext;
		this.li_info = li_info;
	}

	@Override
	public int getCount() {
		// The list is indexed directly by position, so it must be non-null while the adapter is
		// attached.
		return li_info.size();
	}

	@Override
	public Object getItem(int position) {
		return li_info.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order rather than the item itself.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no recycled row, inflate one and cache its child views in a ViewHolder tag so later
		// binds of that view skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_lv_item_exam_arrangement, null);
			holder = new ViewHolder();
			holder.img_subjectBg = (ImageView) convertView
					.findViewById(R.id.img_subjectBg);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.img_file = (ImageView) convertView
					.findViewById(R.id.img_file);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The icon and the content are set on every bind, since a recycled row still shows the
		// previous item's values.
		holder.img_subjectBg.setImageResource(getImageResourceId(position));
		holder.tv_content.setText(li_info.get(position).getContent());
		// The image view is shown and wired only when the item has an image URI; otherwise it is
		// hidden so a recycled row does not keep another item's picture.
		if(!TextUtils.isEmpty(li_info.get(position).getImage())){
			MyApp.getInstance().ImageLoader(li_info.get(position).getImage(), holder.img_file, 0, 0);
			holder.img_file.setVisibility(View.VISIBLE);
			holder.img_file.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, ImageZoomActivity.class);
					// The zoom screen is given the path of the disk-cache file the image loader
					// holds for this item's image URI.
					String filePath = ImageLoader.getInstance().getDiscCache().get(li_info.get(position).getImage()).getPath();
					i.putExtra("path", filePath);
					Tool.startOtherActivity(mContext, i);
				}
			});
		}else{
			holder.img_file.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 获取科目背景图
	 * 
	 * @return
	 */
	public int getImageResourceId(int position) {
		// Walks the known subject names in turn with exact string matches; a null name or a name
		// not in the chain falls back to subject_other, e.g. "英语" yields subject_english and "音乐"
		// yields subject_other.
		return li_info.get(position).getSubjectName() == null ? R.drawable.subject_other
				: li_info.get(position).getSubjectName().equals("语文") ? R.drawable.subject_chinese
						: li_info.get(position).getSubjectName().equals("数学") ? R.drawable.subject_maths
								: li_info.get(position).getSubjectName().equals("英语") ? R.drawable.subject_english
										: li_info.get(position)
												.getSubjectName().equals("物理") ? R.drawable.subject_wuli
												: li_info.get(position)
																.getSubjectName()
														.equals("化学") ? R.drawable.subject_huaxue
														: li_info
																.get(position)
																.getSubjectName()
																.equals("历史") ? R.drawable.subject_lishi
																: li_info
																		.get(position)
																		.getSubjectName()
																		.equals("政治") ? R.drawable.subject_zhengzhi
																		: li_info
																				.get(position)
																				.getSubjectName()
																				.equals("生物") ? R.drawable.subject_shengwu
																				: li_info
																						.get(position)
																						.getSubjectName()
																						.equals("地理") ? R.drawable.subject_dili
																						: R.drawable.subject_other;
	}

	/**
	 * Cached child views for one row, created once per inflated row and reused through the view's
	 * tag.
	 */
	public class ViewHolder {
		public ImageView img_subjectBg;
		public TextView tv_content;
		public ImageView img_file;
	}

}
