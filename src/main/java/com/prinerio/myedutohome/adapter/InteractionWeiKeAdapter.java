/*
 * Shows a list of posts, each row with a post time, a title, a today/older dot and a nested list
 * of microcourses, and downloads or opens a microcourse's file when a nested item is tapped.
 * getView builds a WeiKeReceiveListAdapter per row and a click listener that derives a save path
 * under Constants.FILEPATH_RECEIVERFILE. If the file is missing it is fetched by downloadFile;
 * otherwise ShowViewActivity opens it. The download callbacks drive one shared progress dialog
 * through showMyProDialog, setMyProDialogText and dismissMyProDialog, which post to baseHandler
 * when called off the main thread. map_downloadingFile records pending downloads so
 * deleteNotFinishFile can remove their partial files.
 */
package com.prinerio.myedutohome.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerio.myedutohome.model.WeikeModel;
import com.prinerio.myedutohome.myview.NoScrollListView;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.prinerio.myedutohome.utils.Constants;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myplay.ShowViewActivity;
import com.yaojianwechat.utils.TimeRender;
import com.ralrafen.yjeduforparent.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class InteractionWeiKeAdapter extends BaseAdapter{
	private Context mContext;
	private List<WeikeModel> li_content;
	/**
	 * 获取当前系统时间(年月日)
	 */
	private String today;
	/**
	 * 记录某个文件下载的路径 若size不为0，下载文件时要删除
	 */
	public Map<String, String> map_downloadingFile = new HashMap<String, String>();

	/**
	 * today is read once here, so every later bind compares post times against the date the
	 * adapter was created. The progress dialog is also built here, so the dialog helpers below
	 * depend on the constructor having run.
	 */
	public InteractionWeiKeAdapter(Context mContext,List<WeikeModel> li_content){
		this.mContext = mContext;
		this.li_content = li_content;
		today = TimeRender.getDate("yyyy-MM-dd");
		initMyProgressDialog();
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
		// Inflates and caches child views only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_interaction_weike, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.img_circle = (ImageView) convertView.findViewById(R.id.img_circle);
			holder.line_image = (LinearLayout) convertView.findViewById(R.id.line_image);
			holder.lv_moreweike = (NoScrollListView) convertView.findViewById(R.id.lv_moreweike);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_time.setText(MyTextUtils.getString(li_content.get(position).getPostTime()));
		//根据当前日期设置小圆圈颜色
		if(li_content.get(position).getPostTime()!=null){
			// Substring match: a post time containing today's "yyyy-MM-dd" text gets the green
			// dot, while any other date, or a null time, gets the grey one.
			if(li_content.get(position).getPostTime().contains(today)){
				holder.img_circle.setImageResource(R.drawable.notification_green);
			}else{
				holder.img_circle.setImageResource(R.drawable.notification_grey);
			}
		}else{
			holder.img_circle.setImageResource(R.drawable.notification_grey);
		}
		holder.tv_title.setText(MyTextUtils.getString(li_content.get(position).getTitle()));
		//若 该日期下的微课列表为空的话，则不显示
		if(li_content.get(position).getZyMicrocourses()!=null&&li_content.get(position).getZyMicrocourses().size()>0){
			// A fresh inner adapter is made on every bind and captured as final so the download
			// callbacks can refresh the nested list that started them.
			final WeiKeReceiveListAdapter adapter = new WeiKeReceiveListAdapter(mContext, li_content.get(position).getZyMicrocourses());
			holder.lv_moreweike.setAdapter(adapter);
			holder.lv_moreweike.setFocusable(true);
			holder.lv_moreweike.setFocusableInTouchMode(true);
			holder.line_image.setVisibility(View.VISIBLE);
			holder.lv_moreweike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int innerPosition, long id) {
					// Always uses the second entry (index 1) of the tapped microcourse's file
					// list, so a file list with fewer than two entries throws
					// IndexOutOfBoundsException here.
					String fileName = li_content.get(position).getZyMicrocourses().get(innerPosition).getFileList().get(1).getSourceFilename();
					final String savePath = Constants.FILEPATH_RECEIVERFILE+"/"+fileName;
					File file = new File(savePath);
					// The file name comes from the server data; resolving both paths canonically
					// rejects a name such as "../x" that would land outside the receive folder,
					// and shows the failure toast instead.
					if(!isInsideFolder(new File(Constants.FILEPATH_RECEIVERFILE+"/"), file)){
						Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
						return;
					}
					//若文件不存在本地，或上次下载过程中的文件
					if(!file.exists()){
						if(map_downloadingFile.get(li_content.get(position).getZyMicrocourses().get(innerPosition).getFileList().get(1).getServerUrl())==null){
							// Records the full download URL against the save path; the download
							// callbacks remove this same full-URL key when the download ends, and
							// deleteNotFinishFile deletes whatever paths are still recorded.
							map_downloadingFile.put(HttpUrl.SERVER_IP+"/static"+li_content.get(position).getZyMicrocourses().get(innerPosition).getFileList().get(1).getServerUrl(), savePath);
						}
						downloadFile(HttpUrl.SERVER_IP+"/static"+li_content.get(position).getZyMicrocourses().get(innerPosition).getFileList().get(1).getServerUrl(),savePath,adapter);
					}else{
						//本地已有文件则直接打开查看
						Intent intent = new Intent(mContext,ShowViewActivity.class);
						intent.putExtra("file", savePath);
						mContext.startActivity(intent);
					}
				}
			});
		}else{
			// Clears the nested list so a recycled row does not keep showing the previous row's
			// microcourses.
			holder.lv_moreweike.setAdapter(null);
			holder.line_image.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Returns true only when target's canonical path starts with base's canonical path plus a
	 * separator. The separator stops a sibling with a longer name from matching, e.g. base
	 * "/d/recv" does not accept "/d/recv2/a". An IOException counts as outside.
	 */
	private boolean isInsideFolder(File base, File target){
		try {
			String basePath = base.getCanonicalPath();
			if(!basePath.endsWith(File.separator)){
				basePath = basePath + File.separator;
			}
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	class ViewHolder{
		public TextView tv_time,tv_title;
		public ImageView img_circle;
		public LinearLayout line_image;
		public NoScrollListView lv_moreweike;
	}

	/**
	 * Holds only the handler from the most recent downloadFile call; each new download overwrites
	 * it.
	 */
	HttpHandler<File> httpHandler;
	/**
	 * Starts a FinalHttp download to savePath. onStart shows the dialog, onLoading updates its
	 * percentage, and success or failure dismisses it, clears the URL from map_downloadingFile and
	 * refreshes both this adapter and the inner one.
	 */
	public void downloadFile(final String fileUrl,final String savePath,final WeiKeReceiveListAdapter adapter){
		FinalHttp http = new FinalHttp();
		httpHandler = http.download(fileUrl,    //这里是下载的路径
				savePath,    //这是保存到本地的位置
				new AjaxCallBack<File>() {
			// "##.##" prints at most two decimals and no trailing zeros, e.g. 33.3333 becomes
			// "33.33" and 25.0 becomes "25".
			DecimalFormat myDecimalForma = new DecimalFormat("##.##");
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				// Removing the key before deleting the partial file keeps deleteNotFinishFile from
				// targeting a path that this callback has already cleaned up.
				map_downloadingFile.remove(fileUrl);
				//将下载失败的文件删除
				File file = new File(savePath);
				file.delete();
				dismissMyProDialog();
				notifyDataSetChanged();
				adapter.notifyDataSetChanged();
			}
			@Override
			public void onStart() {
				super.onStart();
				showMyProDialog("正在下载");
			}
			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				// Removing the key on success stops deleteNotFinishFile from deleting the finished
				// file later.
				map_downloadingFile.remove(fileUrl);
				dismissMyProDialog();
				notifyDataSetChanged();
				adapter.notifyDataSetChanged();
			}
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				// Converting to double avoids integer division, e.g. current 512 of count 2048
				// gives 25.0 and the text "下载中:25%". A count of 0 gives a non-finite value rather
				// than an exception.
				double myCurrent = current;
				double myCount = count;
				setMyProDialogText("下载中:" + myDecimalForma.format((myCurrent/myCount)*100) +"%");
			}
		});
	}

	/**
	 * Deletes the file at every path still recorded, meaning downloads that have reported neither
	 * success nor failure. The map entries themselves are left in place.
	 */
	public void deleteNotFinishFile(){
		if(map_downloadingFile!=null&&map_downloadingFile.size()>0){
			Set<String> key = map_downloadingFile.keySet();
			Iterator<String> keyValue = key.iterator();
			while(keyValue.hasNext()){
				File file = new File(map_downloadingFile.get(keyValue.next()));
				file.delete();

			}
		}
	}

	/**
	 * 自定义对话框 的加载动画
	 */
	public LayoutInflater baseLayoutInflater;
	public Dialog paperProgressDialog;
	public View dialogView;
	public ImageView proImage;
	public TextView proText;
	public Animation hyperspaceJumpAnimation;

	/**
	 * The message codes baseHandler switches on, one for each dialog helper that may be called off
	 * the main thread, plus a toast.
	 */
	private static final int BASE_SHOW_MESSAGE = 0;
	private static final int BASE_SHOW_MYDIALOG = 1;
	private static final int BASE_DISMISS_MYDIALOG = 2;
	private static final int BASE_SET_MYDIALOG_TEXT = 3;

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that built the adapter. Each case repeats the main-thread branch of the matching helper.
	 */
	private Handler baseHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BASE_SHOW_MESSAGE:
				String content = (String) msg.obj;
				Toast.makeText(mContext, ""+content, Toast.LENGTH_SHORT).show();
				break;
			case BASE_SHOW_MYDIALOG:
				String message = (String) msg.obj;
				if(paperProgressDialog!=null && !paperProgressDialog.isShowing()){
					if(!TextUtils.isEmpty(message) && proText!=null){
						proText.setText(message);
					}
					// The animation starts on each show and is cleared on dismiss, so the image
					// only spins while the dialog is visible.
					proImage.startAnimation(hyperspaceJumpAnimation);
					paperProgressDialog.show();
				}else{
					Log.v("对话框为null或者对话框正在显示", "yes");
				}
				break;
			case BASE_DISMISS_MYDIALOG:
				if(paperProgressDialog!=null && paperProgressDialog.isShowing()){
					proImage.clearAnimation();
					paperProgressDialog.dismiss();
				}else{
					Log.v("对话框为null或者对话框已被隐藏", "yes");
				}
				break;
			case BASE_SET_MYDIALOG_TEXT:
				String messageContent = (String) msg.obj;
				// Text updates only apply while the dialog is showing, so progress sent before it
				// appears is dropped.
				if(paperProgressDialog!=null && paperProgressDialog.isShowing()){
					if(!TextUtils.isEmpty(messageContent) && proText!=null){
						proText.setText(messageContent);
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Inflates the dialog layout and loads the animation once; every download reuses this one
	 * dialog.
	 */
	private void initMyProgressDialog(){
		baseLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = baseLayoutInflater.inflate(R.layout.paper_progress_dialog_layout, null);
		proImage = (ImageView) dialogView.findViewById(R.id.progress_img);
		proText = (TextView) dialogView.findViewById(R.id.progress_text);
		hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.paper_loading_anim);
		buildMyProDialog(dialogView);
	}
	public void buildMyProDialog(View contentView){
		paperProgressDialog = new Dialog(mContext, R.style.paper_loading_dialog);
		paperProgressDialog.setCancelable(true);
		// The back key can dismiss the dialog, but a touch outside it cannot.
		paperProgressDialog.setCanceledOnTouchOutside(false);
		paperProgressDialog.setContentView(contentView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	/**
	 * Off the main thread, posts BASE_SHOW_MYDIALOG to baseHandler. On the main thread, shows the
	 * dialog directly. Does nothing but log if the dialog is already showing.
	 */
	public void showMyProDialog(String message){
		if (Looper.myLooper() != Looper.getMainLooper()) {
			baseHandler.sendMessage(baseHandler.obtainMessage(
					BASE_SHOW_MYDIALOG, message));
		}else{
			if(paperProgressDialog!=null && !paperProgressDialog.isShowing()){
				if(!TextUtils.isEmpty(message) && proText!=null){
					proText.setText(message);
				}
				proImage.startAnimation(hyperspaceJumpAnimation);
				paperProgressDialog.show();
			}else{
				Log.v("对话框为null或者对话框正在显示", "yes");
			}
		}
	}
	public void setMyProDialogText(String message){
		if (Looper.myLooper() != Looper.getMainLooper()) {
			baseHandler.sendMessage(baseHandler.obtainMessage(
					BASE_SET_MYDIALOG_TEXT, message));
		}else{
			if(paperProgressDialog!=null && paperProgressDialog.isShowing()){
				if(!TextUtils.isEmpty(message) && proText!=null){
					proText.setText(message);
				}
			}
		}
	}
	/**
	 * Same thread split as showMyProDialog. A dialog that is not showing is left alone and only
	 * logged.
	 */
	public void dismissMyProDialog(){
		if (Looper.myLooper() != Looper.getMainLooper()) {
			baseHandler.sendEmptyMessage(BASE_DISMISS_MYDIALOG);
		}else{
			if(paperProgressDialog!=null && paperProgressDialog.isShowing()){
				proImage.clearAnimation();
				paperProgressDialog.dismiss();
			}else{
				Log.v("对话框为null或者对话框已被隐藏", "yes");
			}
		}
	}
}
