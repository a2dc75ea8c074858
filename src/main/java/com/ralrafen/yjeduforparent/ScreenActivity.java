/*
 * Full-screen camera capture with a contour overlay: the take-photo button triggers a capture, a
 * success returns the saved image path to the caller in the "content" extra with result code 1,
 * and a failure or back press just closes the screen without setting a result, so the caller gets
 * a cancelled result.
 */
package com.ralrafen.yjeduforparent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.prinerio.myedutohome.myview.CameraView;

public class ScreenActivity extends Activity implements CameraView.OnPhotoTakeListener,
		View.OnClickListener {
	private CameraView cameraView;
	private TextView btTakePhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_screen);

		cameraView = (CameraView) findViewById(R.id.camera_surface);
		btTakePhoto = (TextView) findViewById(R.id.take_photo);
		btTakePhoto.setOnClickListener(this);
		cameraView.setPhotSize(1f);
		cameraView.setContour(R.drawable.takephotobg);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.take_photo) {
			// The activity itself is the listener, so onPhotoTaked or onPhotoTakedFaild receives
			// the outcome.
			cameraView.takePhote(this, null);// 拍照
		}

	}

	@Override
	public void onPhotoTaked(String imgPath) {
		Intent intent = new Intent();
		intent.putExtra("content", imgPath);
		setResult(1, intent);
		finish();
		Log.e(getPackageName(), "拍照完成后的图片地址:" + imgPath);
	}

	@Override
	public void onPhotoTakedFaild(String erroMsg) {
		this.finish();
		Log.w(getPackageName(), "handle erro:" + erroMsg);
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

}
