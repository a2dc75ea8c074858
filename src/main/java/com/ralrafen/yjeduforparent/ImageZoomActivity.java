/*
 * Shows one image full screen in a draggable view, taken from the "path" intent extra, and can
 * copy that image into the system gallery. onCreate removes the title bar and sets fullscreen
 * before setContentView, then initUi picks a loader URL from the path. On the first layout pass
 * initUi measures the status bar and hands the usable screen size to the view. isAcceptDialog asks
 * before saving; its confirm button calls saveImageToGallery.
 */
package com.ralrafen.yjeduforparent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.myview.DragImageView;
import com.prinerio.myedutohome.tool.AppManager;

import java.io.FileNotFoundException;

/**
 * 全屏浏览点击后的图片.
 * 
 */
public class ImageZoomActivity extends BaseFragmentActivity {
	private DragImageView img_showBigPic;
	private int state_height;// 状态栏的高度
	private int window_width;
	private int window_height;
	private View view;
	private ViewTreeObserver viewTreeObserver;
	private String path;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		view = LayoutInflater.from(mContext).inflate(
				R.layout.activity_show_bigimage, null);
		setContentView(view);
		initUi();
	}

	public void initUi() {
		img_showBigPic = (DragImageView) findViewById(R.id.img_showBigPic);
		// The "path" extra is required here; without it the view stays empty and no size or drag
		// setup happens.
		path = getIntent().getExtras().getString("path");
		WindowManager manager = getWindowManager();
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		if(path!=null){
			if(path.contains("http://") || path.contains("https://")){
				MyApp.getInstance().ImageLoader(path, img_showBigPic, 0,R.drawable.friends_sends_pictures_no);
			}else{
				MyApp.getInstance().ImageLoader("file://"+path, img_showBigPic, 0,R.drawable.friends_sends_pictures_no);
			}
			img_showBigPic.setmActivity(ImageZoomActivity.this);
			viewTreeObserver = img_showBigPic.getViewTreeObserver();
			viewTreeObserver
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						public void onGlobalLayout() {
							// The status bar height is only known after layout, so it is read on
							// the first pass; a nonzero state_height skips the work on later
							// passes, because the listener stays registered.
							if (state_height == 0) {
								// 获取状况栏高度
								Rect frame = new Rect();
								getWindow().getDecorView()
										.getWindowVisibleDisplayFrame(frame);
								state_height = frame.top;
								// The view's height is the display height minus the status bar,
								// since the window's top inset shifts the visible area down.
								img_showBigPic.setScreen_H(window_height
										- state_height);
								img_showBigPic.setScreen_W(window_width);
							}

						}
					});
		}

	}

	public void isAcceptDialog() {
		new AlertDialog.Builder(AppManager.getAppManager().currentActivity())
				.setTitle("温馨提示：").setCancelable(false)
				.setMessage("是否保存图片?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						saveImageToGallery(mContext);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).show();
	}

	public void saveImageToGallery(Context context) {
		// 把文件插入到系统图库
		String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
		try {
			MediaStore.Images.Media.insertImage(
					context.getContentResolver(), path, fileName, null);
		} catch (FileNotFoundException e) {
			// A missing file is only logged; the scan broadcast below is still sent.
			e.printStackTrace();
		}

		// 通知图库更新
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
						+ path)));
	}
}
