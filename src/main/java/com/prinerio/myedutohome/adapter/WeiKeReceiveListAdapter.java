/*
 * Lists received micro-lesson items (WeiKeBean) in a ListView, showing a thumbnail, name,
 * description and whether the lesson's file is already stored locally. getView takes the thumbnail
 * URL from the first entry of each item's file list and the file name from the second. It then
 * looks for a file of that name under Constants.FILEPATH_RECEIVERFILE to choose the status text.
 * updateContent swaps in a copied list and calls notifyDataSetChanged so the list redraws.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.WeiKeBean;
import com.prinerio.myedutohome.utils.Constants;
import com.ralrafen.yjeduforparent.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WeiKeReceiveListAdapter extends BaseAdapter {

	private Context mContext;

	private List<WeiKeBean> li_info;

	public WeiKeReceiveListAdapter(Context context, List<WeiKeBean> folderset) {
		this.mContext = context;
		this.li_info = folderset;
	}


	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows zero rows instead of failing.
		return li_info==null?0:li_info.size();
	}

	@Override
	public Object getItem(int position) {
		return li_info==null?null:li_info.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The holder is stored as the row's tag, so recycled rows skip the findViewById
			// lookups.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_select_weike, null);

			viewHolder.weike_video_icon = (ImageView)convertView.findViewById(R.id.weike_video_icon);//图标


			viewHolder.tv_weike_title = (TextView)convertView.findViewById(R.id.tv_weike_title);//微课名称
			viewHolder.tv_weike_partContent = (TextView)convertView.findViewById(R.id.tv_weike_partContent);//知识点
			viewHolder.checkbox_receiver = (CheckBox)convertView.findViewById(R.id.checkbox_receiver);
			viewHolder.tv_down = (TextView)convertView.findViewById(R.id.tv_down);//下载状态
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each item's file list needs at least two entries: index 0 gives the thumbnail URL and
		// index 1 the file name, and fewer entries throw IndexOutOfBoundsException. Radius 0 and
		// background 0 make MyApp.ImageLoader use square corners and its app_logo placeholder.
		MyApp.getInstance().ImageLoader(li_info.get(position).getFileList().get(0).getServerUrl(), viewHolder.weike_video_icon, 0,0);

		String fileName = li_info.get(position).getFileList().get(1).getSourceFilename();
		String savePath =   Constants.FILEPATH_RECEIVERFILE +"/"+ fileName;
		File file = new File(savePath);
		// The status depends only on whether the path exists, e.g. FILEPATH_RECEIVERFILE + "/" +
		// "a.mp4". The file's size or content is not examined.
		if(!file.exists()){
			viewHolder.tv_down.setText("未下载");
		}else{
			viewHolder.tv_down.setText("已下载");
		}
		// The shared row layout includes a selection checkbox, and this adapter always hides it.
		viewHolder.checkbox_receiver.setVisibility(View.INVISIBLE);
		viewHolder.tv_weike_title.setText(li_info.get(position).getName());
		viewHolder.tv_weike_partContent.setText(li_info.get(position).getDescription());

		return convertView;
	}

	public class ViewHolder {
		public ImageView weike_video_icon;//视频图标

		public TextView tv_weike_title;//微课名称
		public TextView tv_weike_partContent;//知识点
		public TextView tv_down;//已下载或未下载
		public CheckBox checkbox_receiver;//复选框
	}

	public void updateContent(List<WeiKeBean> li_data) {
		// A new list is built on each call, so later changes to the caller's list do not show
		// until updateContent runs again. Null or empty input leaves zero rows.
		li_info = new ArrayList<WeiKeBean>();
		if(li_data!=null&&li_data.size()>0){
			for (int i = 0; i < li_data.size(); i++) {
				li_info.add(li_data.get(i));
			}
		}
		notifyDataSetChanged();
	}
}
