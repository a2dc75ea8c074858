/*
 * Lets the user crop a picture and returns the cropped file's path to the calling screen. The
 * "imgPath" extra is loaded into the zoomable view. Tapping Sure clips on a new thread, saves a
 * PNG in the cache directory and posts the path to the handler. The handler then sets RESULT_OK
 * with a "content" extra and finishes. Cancel, a null clip and a save error also return RESULT_OK,
 * but with an empty "content", so callers distinguish them only by the empty string.
 */
package com.ralrafen.yjeduforparent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinerio.myedutohome.myview.ClipImageLayout;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.BitmapUtils;
import com.prinerio.myedutohome.utils.Constants;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 剪裁并放大图片
 */
public class ClipZoomActivity extends BaseFragmentActivity {
	private ClipImageLayout mClipImageLayout;
	private static final int AFTER_CLIP = 0;
	private String imgPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clipzoom);
		initUi();

	}

	private void initUi() {
		imgPath = getIntent().getStringExtra("imgPath");
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.img_clipImageLayout);
		ImageLoader.getInstance().displayImage("file://" + imgPath,
				mClipImageLayout.getmZoomImageView());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			Intent i = new Intent();
			// Cancel still reports RESULT_OK. The empty "content" string is what marks it as
			// cancelled.
			i.putExtra("content", "");
			setResult(Activity.RESULT_OK, i);
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.btn_sure:
			// 剪切
			showMyProDialog("截取图片");
			clipImage();
			break;
		}
	}

	/**
	 * 剪裁并保存图片
	 */
	private void clipImage() {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = mClipImageLayout.clip();
				SimpleDateFormat formatBuilder = new SimpleDateFormat(
						"MMddHHmmss");
				// The name holds month, day, hour, minute and second, with no year, so two clips
				// within the same second get the same file name.
				String picName = formatBuilder.format(new Date()) + ".png";
				// The path reported back joins the same directory and name that are passed to the
				// save call.
				String imgPath = Constants.FILEPATH_CACHE + "/" + picName;
				try {
					if (bitmap != null) {
						BitmapUtils.save(Constants.FILEPATH_CACHE, picName,
								bitmap);
						handler.sendMessage(handler.obtainMessage(
								AFTER_CLIP, imgPath));
					} else {
						// A null clip result returns an empty path, just like cancel.
						handler.sendMessage(handler.obtainMessage(
								AFTER_CLIP, ""));
					}
					dismissMyProDialog();
				} catch (IOException e) {
					dismissMyProDialog();
					showToast("截取图片出错");
					handler.sendMessage(handler.obtainMessage(AFTER_CLIP, ""));
				}
			}
		};
		new Thread(run).start();
	}

	/**
	 * Created with the activity on the main thread, so setResult and finishing run there, after
	 * the worker thread has posted its result.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AFTER_CLIP:
				String path = (String) msg.obj;
				Intent intent = new Intent();
				intent.putExtra("content", path);
				setResult(Activity.RESULT_OK, intent);
				AppManager.getAppManager().finishActivity(ClipZoomActivity.this);
				break;
			}
			super.handleMessage(msg);
		}

	};
}
