/*
 * Dims everything outside a rectangular window and outlines that window, optionally drawing a
 * contour image stretched to fill it. Callers set the window directly or as a rectangle of a given
 * size centred in a parent area, and each setter schedules a redraw. The two Paint objects built
 * at construction hold the shade and outline styles; the protected setters change them in place,
 * so a change shows on the next draw. The contour is loaded through BitmapUtils and rescaled to
 * the window on every draw.
 */
package com.prinerio.myedutohome.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.prinerio.myedutohome.utils.BitmapUtils;

public class RectShadowImgView extends View{
	
	/**
	 * Width and height passed to BitmapUtils when a contour is loaded; the loaded image is
	 * rescaled to the window size anyway when drawn.
	 */
	private  static int DEFAULT_CACHE_WIDTH = 590;
	private  static int DEFAULT_CACHE_HEIGHT = 826;	
	private Rect mCenterRect = null;
	private int widthScreen;
	private int heightScreen;
	private Paint mLinePaint;
	private Paint mAreaPaint;
	private Bitmap mContour;

	
	public RectShadowImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		
	}
	
	private void initPaint(){
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(Color.GRAY);
		mLinePaint.setStyle(Style.STROKE);
		mLinePaint.setStrokeWidth(3);
		mLinePaint.setAlpha(80);
		
		mAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mAreaPaint.setColor(Color.parseColor("#000000"));
		mAreaPaint.setStyle(Style.FILL);
		mAreaPaint.setAlpha(150);
	}

	
	protected void setCenterRect(final Rect r) {
        mCenterRect = r;
        postInvalidate();
    }
	
	protected void setCenterRect(int w, int h, int parentWidth, int parentHeight){
		setCenterRect(createCenterScreenRect(w, h, parentWidth, parentHeight));
	}

	/**
	 * Does not request a redraw, so the current overlay stays on screen until the view is next
	 * invalidated.
	 */
	protected void clearCenterRect() {
		mCenterRect = null;
	}

	protected void addContour(int imgId){
		mContour = BitmapUtils.getAdjustedImage(imgId, DEFAULT_CACHE_WIDTH, DEFAULT_CACHE_HEIGHT, getContext());
	}
	
	protected void addContour(String path){
		mContour = BitmapUtils.getAdjustedImage(path, DEFAULT_CACHE_WIDTH, DEFAULT_CACHE_HEIGHT);
	}	
	
	protected void addContour(Bitmap bitmap){
		mContour = BitmapUtils.getAdjustedImage(bitmap, DEFAULT_CACHE_WIDTH, DEFAULT_CACHE_HEIGHT);
	}
	protected void setShadowAlpha(int alpha){
		mAreaPaint.setAlpha(alpha);
	}
	
	protected void setStrokeColor(int color){
		mLinePaint.setColor(color);
	}
	
	protected void setStrokeWidth(float width){
		mLinePaint.setStrokeWidth(width);
	}
	
	protected void setStrokeAlpha(int alpha){
		mLinePaint.setAlpha(alpha);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// With no window set, nothing is drawn at all, not even the superclass content.
		if(mCenterRect != null){
			widthScreen = getMeasuredWidth();
			heightScreen = getMeasuredHeight();
			// top
			canvas.drawRect(0, 0, widthScreen, mCenterRect.top, mAreaPaint);
			// bottom
			canvas.drawRect(0, mCenterRect.bottom + 1, widthScreen,
					heightScreen, mAreaPaint);
			// left
			canvas.drawRect(0, mCenterRect.top, mCenterRect.left - 1,
					mCenterRect.bottom + 1, mAreaPaint);
			// right
			canvas.drawRect(mCenterRect.right + 1, mCenterRect.top, widthScreen,
					mCenterRect.bottom + 1, mAreaPaint);
			canvas.drawRect(mCenterRect, mLinePaint);
			
			if(mContour != null){
				//将轮廓图拉伸到矩形大小后绘制，绘制完即回收临时Bitmap
				Bitmap tempBitmap = Bitmap.createScaledBitmap(mContour, mCenterRect.width(), mCenterRect.height(), true);
				canvas.drawBitmap(tempBitmap, mCenterRect.left, mCenterRect.top, null);
				// createScaledBitmap can return the source bitmap itself when the size already
				// matches, so only a distinct copy is recycled and the cached contour stays usable
				// for later draws.
				if (tempBitmap != mContour) {
					BitmapUtils.recycleBitmap(tempBitmap);
				}
			}
			super.onDraw(canvas);
		}
	}
	
	/**
	 * Centres a w-by-h rectangle in the parent using integer halves. For example, w=200 and h=100
	 * in a 1080x1920 parent give (440, 910, 640, 1010). Right and bottom add the full size to left
	 * and top, so an odd size such as 201 keeps its exact width.
	 */
	private Rect createCenterScreenRect(int w, int h, int parentWidth, int parentHeight) {
		int x1 = parentWidth/2 - w/2;
		int y1 = parentHeight/2 - h/2;
		int x2 = x1 + w;
		int y2 = y1 + h;
		return new Rect(x1, y1, x2, y2);
	}
}
