/*
 * Shows one received micro-course notice from the "info" extra: its title, its post time and its
 * list of micro-courses through WeiKeReceiveListAdapter. Tapping an item builds a local path under
 * Constants.FILEPATH_RECEIVERFILE from the item's second file entry. If that file exists,
 * ShowViewActivity opens with the path; otherwise downloadFile fetches the file from the server. A
 * finished download sets RESULT_OK and redraws the list, so the caller learns that something new
 * was saved.
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinerio.myedutohome.adapter.WeiKeReceiveListAdapter;
import com.prinerio.myedutohome.model.WeiKeBean;
import com.prinerio.myedutohome.model.WeikeModel;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.prinerio.myedutohome.utils.Constants;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myplay.ShowViewActivity;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.IOException;

/**
 * 收到的一条微课通知(extra "info")：列出其中的微课，点击下载或播放。
 * 有新下载时返回RESULT_OK，列表页据此刷新
 */
public class WeiKeReceiveInfo extends BaseFragmentActivity implements
		View.OnClickListener {

	private LinearLayout line_back;
	private TextView tv_title, tv_time;
	private ListView lv_content;

	private WeikeModel info;
	private WeiKeReceiveListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weike_receive_info);
		// The extra must be present: info supplies the title, the time, the adapter data and the
		// per-item file entries.
		info = (WeikeModel) getIntent().getSerializableExtra("info");

		line_back = (LinearLayout) findViewById(R.id.line_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		lv_content = (ListView) findViewById(R.id.lv_content);
		line_back.setOnClickListener(this);

		tv_title.setText(MyTextUtils.getString(info.getTitle()));
		tv_time.setText(MyTextUtils.getString(info.getPostTime()));
		adapter = new WeiKeReceiveListAdapter(mContext, info.getZyMicrocourses());
		lv_content.setAdapter(adapter);
		lv_content.setOnItemClickListener(itemListener);
	}

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 第二个文件是微课压缩包
			WeiKeBean bean = info.getZyMicrocourses().get(position);
			// Index 1 means each micro-course's file list must hold at least two entries.
			String savePath = Constants.FILEPATH_RECEIVERFILE + "/"
					+ bean.getFileList().get(1).getSourceFilename();
			File file = new File(savePath);
			// The path built from the server-given filename is refused unless it resolves inside
			// the receive folder; a name like "../x.zip" lands outside and gets "下载失败".
			if (!isInsideFolder(new File(Constants.FILEPATH_RECEIVERFILE + "/"), file)) {
				showToast("下载失败");
				return;
			}
			if (!file.exists()) {
				// getServerUrl is appended directly after SERVER_IP + "/static" with no separator
				// added.
				downloadFile(HttpUrl.SERVER_IP + "/static"
						+ bean.getFileList().get(1).getServerUrl(), savePath);
			} else {
				// 本地已有文件则直接播放
				Intent intent = new Intent(mContext, ShowViewActivity.class);
				// ShowViewActivity receives the absolute local path under the key "file".
				intent.putExtra("file", savePath);
				startActivity(intent);
			}
		}
	};

	/**
	 * Compares canonical paths, which resolve "." and "..". The trailing separator stops a base
	 * like /r/recv from matching /r/recv2/a.zip. Any IOException counts as outside and returns
	 * false.
	 */
	private boolean isInsideFolder(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	private void downloadFile(String fileUrl, final String savePath) {
		FinalHttp http = new FinalHttp();
		http.download(fileUrl, savePath, new AjaxCallBack<File>() {
			@Override
			public void onStart() {
				super.onStart();
				// The dialog opened here is closed in both onFailure and onSuccess.
				showMyProDialog("正在下载");
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// 删除未下载完的文件
				new File(savePath).delete();
				dismissMyProDialog();
				showToast("下载失败");
				// The list is redrawn on both outcomes, so the adapter's view of the folder stays
				// current.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				dismissMyProDialog();
				// The result is only recorded here; this screen stays open, and the caller gets
				// RESULT_OK when the user leaves.
				setResult(RESULT_OK);
				adapter.notifyDataSetChanged();
			}
		});
	}
}
