/*
 * Binds a list of HomeWorkTableInfo rows into a list view, one row per homework showing its post
 * time, subject name and content, a subject-specific background and an optional attached image.
 * getView reuses recycled rows through a ViewHolder kept in each row's tag, then fills that row
 * from the item at the requested position. getImageResourceId supplies the background drawable
 * from the subject name. Tapping an attached image opens ImageZoomActivity with the file path the
 * image loader cached for it. deleteSelectData wraps a database delete and a refresh broadcast in
 * a confirmation dialog.
 */
package com.prinerio.myedutohome.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.HomeWorkTableInfo;
import com.prinerio.myedutohome.tool.Tool;
import com.ralrafen.yjeduforparent.ImageZoomActivity;
import com.ralrafen.yjeduforparent.R;

import java.util.List;

/**
 * 家庭作业展示的适配器
 * 
 */
public class HomeWordAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * getCount, getItem and getView all index this list directly by position, so it must be
	 * non-null for the adapter's lifetime.
	 */
	private List<HomeWorkTableInfo> li_content;
	private DataBaseTool dbTool;
	
	public HomeWordAdapter(Context mContext, List<HomeWorkTableInfo> li_content) {
		super();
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
		// The position doubles as the id, so ids only stay the same while the list keeps its
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A null convertView means there is no recycled row to reuse, so one is inflated and its
		// child views are cached in a ViewHolder stored as the tag; later binds of that view skip
		// the findViewById lookups.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_item_homeword, null);
			holder = new ViewHolder();
			
			holder.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
			holder.tv_subjectName = (TextView)convertView.findViewById(R.id.tv_subjectName);
			holder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
			holder.line_subject = (RelativeLayout)convertView.findViewById(R.id.line_subject);
			holder.img_file = (ImageView)convertView.findViewById(R.id.img_file);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Every view below is set on each bind, because a recycled row still carries the previous
		// item's text, background and click listener.
		final HomeWorkTableInfo homeWork = li_content.get(position);
		
		holder.tv_date.setText(homeWork.getPostTime());
		holder.line_subject.setBackgroundResource(getImageResourceId(homeWork, position));
		// Concatenating with an empty string turns a null content or subject into the text "null"
		// rather than passing null to setText.
		holder.tv_content.setText(homeWork.getContent()+"");
		holder.tv_subjectName.setText(homeWork.getSubjectName()+"");
		// The image view is shown and given a click listener only when the item has an image URI;
		// otherwise it is hidden, so a recycled row does not keep showing another item's picture.
		if(!TextUtils.isEmpty(homeWork.getImage())){
			MyApp.getInstance().ImageLoader(homeWork.getImage(), holder.img_file, 0, 0);
			holder.img_file.setVisibility(View.VISIBLE);
			holder.img_file.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, ImageZoomActivity.class);
					// The zoom screen receives the path of the file that the image loader keeps in
					// its disk cache for this image URI, not the URI itself.
					String filePath = ImageLoader.getInstance().getDiscCache().get(homeWork.getImage()).getPath();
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
	 * 删除指定item条目
	 * @param homeWork
	 */
	private void deleteSelectData(final HomeWorkTableInfo homeWork){
		// On the positive button this deletes the homework rows whose objectid, postTime and
		// subjectName match the current child id and this item, then sends the update broadcast so
		// listeners reload; the negative button only cancels the dialog.
		Dialog dialog = new AlertDialog.Builder(mContext).setMessage("是否删除此条记录?")
			.setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					dbTool.deleteData("xxy_homeworks",new String[]{"objectid","postTime","subjectName"},new String[]{MyApp.getInstance().currentChildId,homeWork.getPostTime(),homeWork.getSubjectName()});
					/**
					 * 发送广播更新数据
					 */
					Tool.sendBroadcast(mContext, "com.prinerio.updateHomeWordData");
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			})
			.create();
		dialog.show();
	}
	
	/**
	 * 根据homeWorkInfo获取科目背景id
	 * @param hw
	 * @return
	 */
	public int getImageResourceId(HomeWorkTableInfo hw,int pos){
		// A null subject name keeps this default; any non-null name is compared by exact string
		// match, e.g. "数学" gives subject_maths and "英语" gives subject_english.
		int resourceId = R.drawable.subject_other;
		if(hw.getSubjectName()!=null){
			if(hw.getSubjectName().equals("语文")){
				resourceId = R.drawable.subject_chinese;
			}else if(hw.getSubjectName().equals("数学")){
				resourceId = R.drawable.subject_maths;
			}else if(hw.getSubjectName().equals("英语")){
				resourceId = R.drawable.subject_english;
			}else if(hw.getSubjectName().equals("物理")){
				resourceId = R.drawable.subject_wuli;
			}else if(hw.getSubjectName().equals("化学")){
				resourceId = R.drawable.subject_huaxue;
			}else if(hw.getSubjectName().equals("历史")){
				resourceId = R.drawable.subject_lishi;
			}else if(hw.getSubjectName().equals("政治")){
				resourceId = R.drawable.subject_zhengzhi;
			}else if(hw.getSubjectName().equals("生物")){
				resourceId = R.drawable.subject_shengwu;
			}else if(hw.getSubjectName().equals("地理")){
				resourceId = R.drawable.subject_dili;
			}else if(hw.getSubjectName().equals("多科")){
				resourceId = R.drawable.subject_huaxue;
			}else{
				resourceId = R.drawable.subject_lishi;
			}
		}
		return resourceId;
	}
	
	/**
	 * Cached child views of one row, created once per inflated row and reached again through the
	 * row view's tag.
	 */
	public class ViewHolder{
		public RelativeLayout line_subject;
		public TextView tv_date,tv_subjectName,tv_content;
		public ImageView img_file;
	}

}
