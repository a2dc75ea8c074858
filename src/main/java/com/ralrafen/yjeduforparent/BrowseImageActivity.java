/*
 * Full-screen viewer for one image whose path or URL arrives in the "path" intent extra. Web
 * addresses load remotely with a fallback picture. Local paths must first pass isCanbeUse, which
 * needs the file to exist and to pass isImageDamage; a failing path hides the PhotoView and shows
 * the warning text instead.
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 用来浏览图片的界面
 * 
 */
public class BrowseImageActivity extends BaseFragmentActivity {

	private PhotoView mBrowsePhotoView;
	private Drawable browseDrawable;
	private String mFilePath;
	private Intent requestIntent;
	private TextView warmTextView;
	private PhotoViewAttacher mAttacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.browse_image_layout);
		mBrowsePhotoView = (PhotoView) findViewById(R.id.browse_photoview);
		warmTextView = (TextView) findViewById(R.id.warm_textview);
		requestIntent = this.getIntent();
		mFilePath = requestIntent.getStringExtra("path");
		if (mFilePath.contains("http://") || mFilePath.contains("https://")) {
			MyApp.getInstance().ImageLoader(mFilePath, mBrowsePhotoView, 0, R.drawable.friends_sends_pictures_no);
			//此步骤设置图片不变形
			mAttacher = new PhotoViewAttacher(mBrowsePhotoView);
			mAttacher.setScaleType(ScaleType.FIT_CENTER);
		} else {
			if (isCanbeUse(mFilePath)) {
				MyApp.getInstance().ImageLoaderInitial("file://" + mFilePath,
						mBrowsePhotoView, 0);
				//此步骤设置图片不变形
				mAttacher = new PhotoViewAttacher(mBrowsePhotoView);
				mAttacher.setScaleType(ScaleType.FIT_CENTER);
			} else {
				mBrowsePhotoView.setVisibility(View.GONE);
				warmTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	private boolean isCanbeUse(String filePath) {
		boolean back = false;
		// Null or empty paths and missing files are rejected before any decode is tried.
		if (filePath != null && !TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.exists() && !isImageDamage(filePath)) {
				back = true;
			}
		}
		return back;
	}

	/**
	 * 图片是否被损坏
	 * 
	 * @param filePath
	 * @return true : 图片被损坏
	 *         <p>
	 *         false : 图片未被损坏
	 */
	private boolean isImageDamage(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decoding bounds only reads the image header, so no bitmap memory is allocated; a file
		// that cannot be decoded leaves outWidth and outHeight at -1, which counts as damaged.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		return options.mCancel || options.outWidth == -1
				|| options.outHeight == -1;
	}
}
