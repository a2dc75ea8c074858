/*
 * A PhotoView that, when long pressed, calls isAcceptDialog() on the ImageZoomActivity set through
 * setmActivity; dragging and zooming are left to PhotoView.
 */
package com.prinerio.myedutohome.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralrafen.yjeduforparent.ImageZoomActivity;

import uk.co.senab.photoview.PhotoView;

/**
 * 全屏看图：可拖动、双指或双击缩放(PhotoView)，长按询问是否保存图片。
 */
public class DragImageView extends PhotoView {

	private ImageZoomActivity mActivity;
	private int screen_W, screen_H;// 可见屏幕的宽高

	public DragImageView(Context context) {
		this(context, null);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The one-argument constructor also goes through here, so every instance gets this
		// listener whichever way it is created.
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Until setmActivity is called, a long press does nothing, but returning true
				// still consumes it, so no click follows.
				if (mActivity != null) {
					mActivity.isAcceptDialog();
				}
				return true;
			}
		});
	}

	public void setmActivity(ImageZoomActivity mActivity) {
		this.mActivity = mActivity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}
}
