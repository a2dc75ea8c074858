/*
 * A SurfaceView that collects freehand strokes into an off-screen ARGB_4444 bitmap and, on each
 * onDraw, paints that bitmap and then the stroke still in progress. onMeasure records the size and
 * calls init, which builds the paint, path, cache bitmap and canvas only while path is null;
 * resetParams nulls them again so the next init rebuilds them. Touch points go through startDraw,
 * moveDraw and upDraw, which grow the path through overridable pathMoveTo, pathQuadTo and
 * pathComplete hooks and commit it to the cache canvas on release. The context must be an
 * Activity, since each constructor casts it.
 */
package com.prinerio.myplay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Join;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.Toast;

import com.prinerio.myplay.util.RecycleBitmapDrawableUtil;
import com.prinerio.myplay.util.ScaleBitmapUtil;

public class BaseWriteView extends SurfaceView {
	/****************************** paint path ******************************/
	public Paint paint = null;
	/**
	 * Used as the view background only when init runs with no background drawable set.
	 */
	protected int backGroudColor = Color.WHITE;
	protected int penColor = Color.BLACK;
	protected boolean isMoving, isClicked;
	public Canvas cacheCanvas = null;
	/**
	 * Holds the committed strokes; it is built by init and rebuilt by clearSrceam at
	 * cacheCanvasWidth x cacheCanvasHeight.
	 */
	protected Bitmap cachebBitmap = null;
	protected float currentX, currentY;//当前坐标
	protected Path path = null;
	/**
	 * -1 means no canvas has been built yet; resetParams restores this value.
	 */
	public int cacheCanvasWidth = -1;//当前画布宽度
	public int cacheCanvasHeight = -1;//当前画布高度
	/**
	 * Read only when init creates the paint, so a change here reaches the pen only after the
	 * canvas is rebuilt.
	 */
	public float strokeWidth = 4;//画笔宽度
	protected float min_x = -1, min_xY = -1, min_y = -1, min_yX = -1;
	/**************************** 背景图片 **********************************/
	protected BitmapDrawable backgroudDrawable;//在加载时要考虑到内存与回收资源
	protected float start_x, start_y;//笔迹起始坐标
	private String backgroundImgPath = "";
	
	protected Activity mActivity;
	/****************************** constructor ******************************/
	public BaseWriteView(Context context)
	{
		super(context);
		// A non-Activity context fails here with ClassCastException; mActivity backs the Toast and
		// subclass calls.
		mActivity = (Activity) context;
		resetParams();
	}

	public BaseWriteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity) context;
		resetParams();
	}

	public BaseWriteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mActivity = (Activity) context;
		resetParams();
	}
	/**
	 * Builds nothing if the view was already measured and initialised, because init acts only
	 * while path is null; call cleanCanvas first to force a rebuild.
	 */
	public void createCanvas(int CanvasWidth, int CanvasHeight)//创建画图板
	{
		init(CanvasWidth, CanvasHeight);//初始化画板
		invalidate();
	}
	
	public void cleanCanvas() {
		// Drops the paint, path and cache layer, so the next init (from onMeasure or createCanvas)
		// starts a blank layer while the background drawable is kept.
		resetParams();
		invalidate();
	}
	protected void resetParams() {
		cacheCanvasWidth = -1;
		cacheCanvasHeight = -1;
		paint = null;
		path = null;
		cachebBitmap = null;
		cacheCanvas = null;
	}
	
	/**************************** init *************************/

	/***
	 * 仅在path尚未创建时初始化画笔、路径与缓存图层
	 * **/
	protected void init(int CanvasWidth, int CanvasHeight) {
		synchronized (this) {
			// path serves as the built flag: a later measure with a new size updates the size
			// fields in onMeasure but keeps the old bitmap.
			if (path == null) {
				cacheCanvasWidth = CanvasWidth;
				cacheCanvasHeight = CanvasHeight;
				paint = new Paint();
				paint.setAntiAlias(true);// 抗锯齿
				paint.setStrokeWidth(strokeWidth);// 画笔宽度
				paint.setStyle(Paint.Style.STROKE); // 设置画笔的类型,空心
				paint.setColor(Color.BLACK);// 画笔的颜色
				// Set after setColor because setColor also replaces alpha (opaque for black);
				// strokes end up at 200/255, until setPaintColor brings in that color's own alpha.
				paint.setAlpha(200);// 画笔的透明度
				paint.setStrokeJoin(Join.ROUND);//机合处样式

				path = new Path();
				// Two bytes per pixel, so a 1080 x 1920 view costs about 4.1 MB (1080 * 1920 * 2).
				cachebBitmap = Bitmap.createBitmap(cacheCanvasWidth, cacheCanvasHeight, Config.ARGB_4444);// 图层缓存大小及效果
				cacheCanvas = new Canvas(cachebBitmap);
				if (backgroudDrawable == null) {
					// The background lies under the cache bitmap, whose transparent pixels let it
					// show through in onDraw.
					setBackgroundColor(backGroudColor);
				} else {
					setBackgroundDrawable(backgroudDrawable);
				}
			}
		}
	}
	/*************************************************************/
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		cacheCanvasWidth = getMeasuredWidth();
		cacheCanvasHeight = getMeasuredHeight();
		init(cacheCanvasWidth, cacheCanvasHeight);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// Before init, and after resetParams or releaseResource, the frame draws nothing rather
		// than touching null objects.
		if(cachebBitmap != null && cacheCanvas != null && paint != null && path != null){
			canvas.drawBitmap(cachebBitmap, 0, 0, null);
			// The live stroke is drawn on top; it enters the bitmap only in upDraw.
			canvas.drawPath(path, paint);
		}
	}
	/************************* 触屏事件 *****************************/

	public void startDraw(float x, float y)//开始绘画,记录起始坐标
	{
		currentX = x;
		currentY = y;
		pathMoveTo(currentX, currentY);
	}

	/**
	 * Smooths with quadratic curves: the previous touch is the control point and the midpoint is
	 * the end, e.g. previous (10,10) and new (20,30) give a curve to (15,20).
	 */
	public synchronized void moveDraw(float x, float y)//移动绘画
	{
		float previousX = currentX;
		float previousY = currentY;
		float cX = (x + previousX) / 2;
		float cY = (y + previousY) / 2;
		pathQuadTo(previousX, previousY, cX, cY);
		currentX = x;
		currentY = y;
		invalidate();
	}

	public void upDraw(float x, float y)//绘画结束
	{
		// Must come before pathComplete, because the base pathComplete resets the path and the
		// stroke would be lost.
		cacheCanvas.drawPath(path, paint);
		pathComplete(currentX, currentY, x, y);
		invalidate();
	}

	/**
	 * Hooks for subclasses; the overloads below act on a caller-supplied Path instead of the
	 * field.
	 */
	protected void pathMoveTo (float x,float y){path.moveTo(x, y);}
	protected void pathQuadTo (float previousX,float previousY, float cX, float cY){path.quadTo(previousX, previousY, cX, cY);}
	protected void pathComplete (float currentX,float currentY,float x,float y){path.reset();}
	
	protected void pathMoveTo (Path path,float x,float y){path.moveTo(x, y);}
	protected void pathQuadTo (Path path,float previousX,float previousY, float cX, float cY){path.quadTo(previousX, previousY, cX, cY);}
	protected void pathComplete (Path path,float currentX,float currentY,float x,float y){path.reset();}
	/****************************** tools ***************************/
	public void setPaintColor(int nowColor)//设置画笔颜色
	{
			paint.setColor(nowColor);
	}
	
	/**
	 * Decodes the file scaled to the current canvas size; a null result leaves the background
	 * unchanged, and any exception only shows a Toast.
	 */
	public void setBackgroundImgFormFile(String imgPath) {
		try {
			Bitmap bitmap = ScaleBitmapUtil.decodeSampledBitmapFromResource(imgPath, cacheCanvasWidth, cacheCanvasHeight);
			if(bitmap != null) {
				backgroundImgPath = imgPath;
				if(backgroudDrawable != null){
					// The old drawable is recycled before the new one replaces it, so its bitmap
					// memory is returned first.
					RecycleBitmapDrawableUtil.recycledBitmapDrawable(backgroudDrawable);
				}
				backgroudDrawable = new BitmapDrawable(bitmap);
				setBackgroundDrawable(backgroudDrawable);
			}
		System.gc();
			
		} catch (Exception e) {
			Toast.makeText(mActivity, "无法加载,图片不存在或者图片过大!", Toast.LENGTH_SHORT).show();
		} 
	}
	/************************* 释放资源 **************************/

	/**从窗口移除时释放资源**/
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releaseResource();
	}
	protected void releaseResource() {
		if(backgroudDrawable != null) {
			// Detached from the view before recycling, so the view never draws a recycled bitmap.
			setBackgroundDrawable(null);
			RecycleBitmapDrawableUtil.recycledBitmapDrawable(backgroudDrawable);
			backgroudDrawable = null;
		}
		
		if(cachebBitmap != null){
			cachebBitmap.recycle();
		}
		// Nulls the fields after the bitmap was recycled, so onDraw skips drawing from then on.
		resetParams();
		System.gc();
	}
	/**
	 * Wipes committed and in-progress strokes by allocating a new blank layer at the stored size;
	 * init must have run so path and both sizes are set.
	 */
	public void clearSrceam() //清空图层
	{
		path.reset();
		if (cachebBitmap != null)
			cachebBitmap.recycle();
		cacheCanvas = null;
		cachebBitmap = Bitmap.createBitmap(cacheCanvasWidth, cacheCanvasHeight, Config.ARGB_4444);//清屏
		cacheCanvas = new Canvas(cachebBitmap);
		if (backgroudDrawable != null)//背景重置位置
			setBackgroundDrawable(backgroudDrawable);
		invalidate();
	}
	
	/**
	 * A listener must be registered through setOnPlayCompletedListener before this runs, since it
	 * is called directly.
	 */
	public void onPlayComplete() {
		onPlayCompletedListener.onPlayCompleted();
	}
	
	/* 这是刚才的回放播放完毕后的回调接口。*/
	public interface OnPlayCompletedListener {
		public void onPlayCompleted(); 
	}
	
	private OnPlayCompletedListener onPlayCompletedListener;
	/* 我们要在外部对这个接口赋值，所以得有对应的set方法。*/
	public void setOnPlayCompletedListener(OnPlayCompletedListener onPlayCompletedListener) {
		this.onPlayCompletedListener = onPlayCompletedListener;
	}	

}
