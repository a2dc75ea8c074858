/*
 * Stacks a full-size PhotoView, which handles dragging and zooming, under an overlay drawn in
 * dispatchDraw, and clip() cuts the same square out of a snapshot of that PhotoView. The overlay
 * and the cut both use getClipRect, so the saved area matches the frame on screen as long as the
 * PhotoView fills the layout.
 */
package com.prinerio.myedutohome.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import uk.co.senab.photoview.PhotoView;

/**
 * 剪裁图片的布局：图片可拖动、缩放(PhotoView)，中间的正方形框就是要截取的部分，框外变暗。
 */
public class ClipImageLayout extends RelativeLayout {

	private PhotoView mZoomImageView;
	private int mHorizontalPadding;// 剪裁框离边的距离
	private Paint mPaint = new Paint();

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 20dp converted to pixels for the current screen density.
		mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				getResources().getDisplayMetrics());
		mZoomImageView = new PhotoView(context);
		addView(mZoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ImageView getmZoomImageView() {
		return mZoomImageView;
	}

	/**
	 * 剪裁框的位置
	 */
	private Rect getClipRect(int width, int height) {
		// Example: a 1080 by 1920 view with a 60 px inset gives a 960 px square at left 60, top
		// 480.
		int size = Math.min(width, height) - 2 * mHorizontalPadding;
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		return new Rect(left, top, left + size, top + size);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Rect rect = getClipRect(getWidth(), getHeight());
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#aa000000"));
		// The left and right strips span only between top and bottom so that the corners are not
		// painted twice.
		canvas.drawRect(0, 0, getWidth(), rect.top, mPaint);
		canvas.drawRect(0, rect.bottom, getWidth(), getHeight(), mPaint);
		canvas.drawRect(0, rect.top, rect.left, rect.bottom, mPaint);
		canvas.drawRect(rect.right, rect.top, getWidth(), rect.bottom, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(Color.WHITE);
		canvas.drawRect(rect, mPaint);
	}

	/**
	 * 截取剪裁框里的图片
	 */
	public Bitmap clip() {
		int width = mZoomImageView.getWidth();
		int height = mZoomImageView.getHeight();
		// Drawing only the PhotoView leaves the overlay out of the result. The view must already
		// be laid out, because a zero width or height, or a square size of zero or less, makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mZoomImageView.draw(new Canvas(bitmap));
		Rect rect = getClipRect(width, height);
		return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
	}
}
