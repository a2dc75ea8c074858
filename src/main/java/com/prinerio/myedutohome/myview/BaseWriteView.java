/*
 * Implements a finger-drawing board that can record a handwriting session together with voice,
 * then save it. Touch input goes through startDraw, moveDraw and upDraw. These build a smoothed
 * Path and bake each finished stroke into an off-screen bitmap, which onDraw paints under the live
 * stroke. While recording, each path step is also stored as a timestamped point, and audio is
 * captured in separate files, one per run between pauses. endRecording merges those files, saves a
 * snapshot of the view and hands the points and timing to a title popup. startRecording needs the
 * canvas to exist first, meaning the view must have been measured or createCanvas called.
 */
package com.prinerio.myedutohome.myview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.Toast;

import com.prinerio.myedutohome.method.MySoundMannager;
import com.prinerio.myedutohome.method.PointFactory;
import com.prinerio.myedutohome.model.MyArrayList;
import com.prinerio.myedutohome.model.PointBean;
import com.prinerio.myedutohome.utils.Constants;
import com.prinerio.myedutohome.utils.RecycleBitmapDrawableUtil;
import com.prinerio.myedutohome.utils.ScaleBitmapUtil;
import com.ralrafen.yjeduforparent.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 当前View基于surfaceView的画板
 */
public class BaseWriteView extends SurfaceView {

	protected Activity mActivity;

	protected MySoundMannager mySoundMannager;// 声音管理类
	private PauseManager pauseManager;// 暂停记录管理类
	protected Date startRecordDate;// 记录开始时间
	protected float start_x, start_y; // 记录开始的XY坐标
	protected Paint paint = null;// 画笔
	protected int backGroudColor = Color.WHITE;// 背景颜色
	protected int penColor = Color.BLACK;// 画笔颜色
	protected Canvas cacheCanvas = null;// 画布
	protected Bitmap cachebBitmap = null;// 缓冲区
	protected Path path = null;// 路径

	/**
	 * Stays -1 until init or onMeasure supplies a real size; clearScream and background decoding
	 * use these values as bitmap dimensions.
	 */
	protected int cacheCanvasWidth = -1; // 宽度
	protected int cacheCanvasHeight = -1;// 高度

	protected float strokeWidth = 2.f;// 画笔宽度

	protected float min_x = -1;// 最小x坐标点
	protected float min_xY = -1; // 最小x时y值
	protected float min_y = -1; // 最小y值
	protected float min_yX = -1;// 最小y时x值

	/**
	 * Created on the first startRecording and cleared on every later one, so it only holds points
	 * from the current session.
	 */
	protected MyArrayList mPointList; // 笔迹点集合

	protected boolean recording = false; // 是否在录制状态
	protected boolean isPauseRecord = false;// 标记是否处于暂停录制状态
	/**
	 * Holds the wall-clock time of the last pause until resumeRecording turns it into that pause's
	 * length.
	 */
	protected long pauseTimeMillis = 0;// 暂停的时间
	protected long totalPauseTimeMillis = 0;// 累计暂停的时间

	/**
	 * A new name is built from the current date on every start or resume, so each recorded run
	 * gets its own file.
	 */
	protected String stageFilePath;// 每段录制声音的的临时文件名

	protected BitmapDrawable backgroudDrawable; // 画纸的背景

	private String backgroundImgFileName = "";// 当前画板的背景图片路径
	private Drawable defaultBackgroundDrawable;// 默认背景
	private boolean needResetScream = false; // 标记画板是否需要重置

	public BaseWriteView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mActivity = (Activity) context;
		// Puts the view into the uninitialised state, so the first measure pass (or createCanvas)
		// will build the paint, path and bitmap.
		resetParams();
	}

	public BaseWriteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity) context;
		resetParams();
	}

	public BaseWriteView(Context context) {
		super(context);
		mActivity = (Activity) context;
		resetParams();
	}

	// 外部调用,创建画布,设置win大小,强制创建画布
	public void createCanvas(int CanvasWidth, int CanvasHeight) {
		// init does nothing while a path already exists, so a new size only takes effect after
		// cleanCanvas has nulled the drawing objects.
		init(CanvasWidth, CanvasHeight);
		invalidate();
	}

	// 清理画面及全部状态量
	public void cleanCanvas() {
		resetParams();
		invalidate();
	}

	// 重置状态量
	protected void resetParams() {
		// Nulling path is what re-arms init; the background drawables are kept and are restored by
		// the next init.
		setBackgroundColor(backGroudColor);
		cacheCanvasWidth = -1;
		cacheCanvasHeight = -1;
		paint = null;
		path = null;
		cachebBitmap = null;
		cacheCanvas = null;
	}

	protected void init(int CanvasWidth, int CanvasHeight) {
		// The null check on path makes this a one-time setup: repeated measure passes reuse the
		// existing bitmap rather than reallocating it at each new size.
		synchronized (this) {
			if (path == null) {
				// 设置canvas大小
				cacheCanvasWidth = CanvasWidth;
				cacheCanvasHeight = CanvasHeight;

				// 设置画笔
				paint = new Paint();
				paint.setAntiAlias(true);// 抗锯齿开
				paint.setStrokeWidth(strokeWidth);
				paint.setStyle(Paint.Style.STROKE); // 画笔风格
				paint.setColor(Color.BLACK);// 画笔颜色
				paint.setStrokeJoin(Paint.Join.ROUND);// 设置笔画连接处为圆角

				// 设置路径
				path = new Path();

				// 设置缓冲区
				cachebBitmap = Bitmap.createBitmap(cacheCanvasWidth,
						cacheCanvasHeight, Config.ARGB_8888);
				cacheCanvas = new Canvas(cachebBitmap);

				// 设置背景
				if (backgroudDrawable == null) {
					// With no loaded background image the bundled note-paper drawable is shown,
					// and it is remembered so clearScream can restore it.
					defaultBackgroundDrawable = (BitmapDrawable) getResources()
							.getDrawable(R.drawable.bg_note);
					setBackgroundDrawable(defaultBackgroundDrawable);
				} else {
					setBackgroundDrawable(backgroudDrawable);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 设置初始画布，缓冲画布Canvas，缓冲区Bitmap，画笔Paint,及路径Path
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Each measure pass records the measured size, but init only uses it the first time, while
		// path is still null.
		cacheCanvasWidth = this.getMeasuredWidth();
		cacheCanvasHeight = this.getMeasuredHeight();

		init(cacheCanvasWidth, cacheCanvasHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing is skipped until init has run, because resetParams leaves all four objects null.
		if (cachebBitmap == null || cacheCanvas == null || paint == null
				|| path == null) {
			return;
		}
		// 绘制底层画布的内容
		canvas.drawBitmap(cachebBitmap, 0, 0, null);
		// 绘制当前操作的笔迹
		canvas.drawPath(path, paint);
	}

	// 开始一部分笔迹
	public void startDraw(float x, float y) {
		// 暂停时无效
		if (isPauseRecord) {
			return;
		}
		currentX = x;
		currentY = y;
		pathMoveTo(currentX, currentY);
	}

	// 根据两个点的中点插值获取之间的笔迹
	protected float currentX, currentY;

	/**
	 * Smooths the stroke by ending each quadratic segment at the midpoint of the previous and new
	 * touch points, using the previous point as control. Example: current (10,10) and new (20,30)
	 * add a curve with control (10,10) ending at (15,20), and (20,30) becomes the current point.
	 */
	public void moveDraw(float x, float y) {
		if (isPauseRecord) {
			return;
		}
		float previousX = currentX;
		float previousY = currentY;

		float cx = (x + previousX) / 2;
		float cy = (y + previousY) / 2;

		pathQuadTo(previousX, previousY, cx, cy);

		currentX = x;
		currentY = y;
		invalidate();
	}

	// 获得笔画结束点坐标
	public void upDraw(float x, float y) {
		if (isPauseRecord) {
			return;
		}
		// The live path is drawn into the cache bitmap before pathComplete resets it; reversing
		// the order would erase the stroke from the screen.
		cacheCanvas.drawPath(path, paint);
		pathComplete(currentX, currentY, x, y);
		invalidate();
	}

	/**
	 * Subtracting the accumulated pause time keeps point timestamps on the same timeline as the
	 * merged audio, in which paused spans are absent.
	 */
	protected void pathMoveTo(float x, float y) {
		path.moveTo(x, y);
		if (recording && mPointList != null) {
			// 创建point信息点
			PointBean pointBean = PointFactory.createPointBean(
					System.currentTimeMillis() - totalPauseTimeMillis, x, y);
			if (pointBean != null)
				mPointList.add(pointBean);
		}
	}

	/**
	 * Besides moving the path, this stores the segment end point together with the code 2, the
	 * control point and the current pen colour.
	 */
	protected void pathQuadTo(float px, float py, float cx, float cy) {
		path.quadTo(px, py, cx, cy);
		if (recording && mPointList != null) {
			// 创建point信息点
			PointBean pointBean = PointFactory.createPointBean(
					System.currentTimeMillis() - totalPauseTimeMillis, cx, cy,
					2, px, py, paint.getColor());
			if (pointBean != null)
				mPointList.add(pointBean);
		}
	}

	/**
	 * Records the stroke end with the code 3 and the last smoothed point, then empties the path
	 * for the next stroke.
	 */
	protected void pathComplete(float px, float py, float cx, float cy) {
		if (recording && mPointList != null) {
			// 创建point信息点
			PointBean pointBean = PointFactory.createPointBean(
					System.currentTimeMillis() - totalPauseTimeMillis, cx, cy,
					3, px, py, paint.getColor());
			if (pointBean != null)
				mPointList.add(pointBean);
		}
		path.reset();
	}

	/**
	 * Same recording as the one-argument versions, but it acts on a path supplied by the caller
	 * rather than the view's own path.
	 */
	protected void pathMoveTo(Path path, float x, float y) {
		path.moveTo(x, y);
		if (recording && mPointList != null) {
			// 创建point信息点
			PointBean pointBean = PointFactory.createPointBean(
					System.currentTimeMillis() - totalPauseTimeMillis, x, y);
			if (pointBean != null)
				mPointList.add(pointBean);
		}
	}

	protected void pathQuadTo(Path path, float px, float py, float cx, float cy) {
		path.quadTo(px, py, cx, cy);
		if (recording && mPointList != null) {
			// 创建point信息点
			PointBean pointBean = PointFactory.createPointBean(
					System.currentTimeMillis() - totalPauseTimeMillis, cx, cy,
					2, px, py, paint.getColor());
			if (pointBean != null)
				mPointList.add(pointBean);
		}
	}

	protected void pathComplete(Path path, float px, float py, float cx,
			float cy) {
		if (recording && mPointList != null) {
			// 创建point信息点
			PointBean pointBean = PointFactory.createPointBean(
					System.currentTimeMillis() - totalPauseTimeMillis, cx, cy,
					3, px, py, paint.getColor());
			if (pointBean != null)
				mPointList.add(pointBean);
		}
		path.reset();
	}

	// 设置颜色
	public void setPaintColor(int color) {
		// Fails if called before init has created the paint.
		paint.setColor(color);
	}

	/*
	 * 开始录制
	 */
	public final void startRecording() {
		// The helper objects are created once and reused; later sessions only clear their
		// contents.
		if (mPointList == null) {
			mPointList = new MyArrayList();
		}
		if (pauseManager == null) {
			pauseManager = new PauseManager();
		}
		if (mySoundMannager == null) {
			mySoundMannager = new MySoundMannager(mActivity);
		}
		// clearScream recycles and rebuilds the cache bitmap, so the canvas must already have been
		// initialised.
		clearScream();// 清除画板
		pauseManager.list.clear();
		mPointList.clear();
		totalPauseTimeMillis = 0;
		recording = true;// 设置为录制状态
		startRecordDate = new Date();
		stageFilePath = Constants.tempFileDir + new Date().toString() + ".amr";
		mySoundMannager.startRecord(stageFilePath);
		Toast.makeText(mActivity, "开始录制", Toast.LENGTH_SHORT).show();
	}

	/*
	 * 暂停录制
	 */
	public final void pauseRecording() {
		// Stops the current audio run and queues its file for merging. Drawing is ignored until
		// resume because isPauseRecord is set.
		pauseTimeMillis = System.currentTimeMillis();
		isPauseRecord = true;
		mySoundMannager.endRecord();
		pauseManager.list.add(stageFilePath);
		Toast.makeText(mActivity, "暂停录制", Toast.LENGTH_SHORT).show();
	}

	/*
	 * 恢复录制
	 */
	public final void resumeRecording() {
		isPauseRecord = false;
		stageFilePath = Constants.tempFileDir + new Date().toString() + ".amr";
		mySoundMannager.startRecord(stageFilePath);
		// Turns the stored pause start into the pause length. Example: paused at 1000 ms and
		// resumed at 4000 ms adds 3000 ms to the total.
		pauseTimeMillis = System.currentTimeMillis() - pauseTimeMillis;
		totalPauseTimeMillis += pauseTimeMillis;
		Toast.makeText(mActivity, "恢复录制", Toast.LENGTH_SHORT).show();
	}

	/*
	 * 结束录制
	 */
	public final void endRecording() {
		recording = false;
		needResetScream = true;
		// 标记需要重置画板背景
		mySoundMannager.endRecord();
		Date endtime = new Date();
		// When ending while paused, that run's file was already queued by pauseRecording; only the
		// time since pausing still needs to be counted.
		if (!isPauseRecord) {
			pauseManager.list.add(stageFilePath);
		} else {
			totalPauseTimeMillis += endtime.getTime() - pauseTimeMillis;
		}
		// Writes all queued audio runs into the single sound file and then deletes the separate
		// run files.
		pauseManager.getInputCollection();
		isPauseRecord = false;

		// 指定截图路径
		Bitmap bitmap = ScaleBitmapUtil.getViewBitmap(this, mActivity, cacheCanvasWidth);
		ScaleBitmapUtil.saveBitmap2file(bitmap, Constants.imgFilePath);

		// 录音总时长
		long ss = endtime.getTime() - startRecordDate.getTime()
				- totalPauseTimeMillis;

		PopupSetTitle popupSetTitle = new PopupSetTitle(mPointList,
				Constants.pointFilePath, startRecordDate, endtime, ss,
				mActivity, backgroundImgFileName);

		popupSetTitle.show();
	}

	// 获取是否暂停笔画记录
	public boolean getIsPaused() {
		return isPauseRecord;
	}

	// 获取当前是否为记录状态
	public boolean getIsRecording() {
		return recording;
	}

	// 通过路径来设置背景图
	public void setBackgroundImgFormFile(String fileUrl) {

		// The image is decoded with sampling toward the canvas size. If decoding returns null, the
		// current background and file name stay unchanged.
		Bitmap bitmap = ScaleBitmapUtil.decodeSampledBitmapFromResource(
				fileUrl, cacheCanvasWidth, cacheCanvasHeight);
		if (null != bitmap) {
			backgroundImgFileName = fileUrl;

			// 如果存在drawable则回收
			if (backgroudDrawable != null) {
				// The old drawable's bitmap is recycled only after the new bitmap has decoded
				// successfully.
				RecycleBitmapDrawableUtil
						.recycledBitmapDrawable(backgroudDrawable);
			}
			// 创建新drawable
			backgroudDrawable = new BitmapDrawable(bitmap);
			setBackgroundDrawable(backgroudDrawable);

		}
		System.gc();
	}

	// 清理画布内容
	public void clearScream() {
		// 清空状态量
		path.reset();

		// Replaces the drawing buffer with a new blank bitmap of the same size; the path must
		// already exist.
		cachebBitmap.recycle();
		cacheCanvas = null;

		// 重置画布
		cachebBitmap = Bitmap.createBitmap(cacheCanvasWidth, cacheCanvasHeight,
				Config.ARGB_8888);
		cacheCanvas = new Canvas(cachebBitmap);

		// 如果背景drawable被赋值过，则需要设置背景为加载过的图片
		if (backgroudDrawable != null) {
			setBackgroundDrawable(backgroudDrawable);
		} else if (defaultBackgroundDrawable != null) {
			setBackgroundDrawable(defaultBackgroundDrawable);
		}
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Runs when the view leaves its window: it frees audio, deletes run files and drops
		// bitmaps, leaving the view uninitialised.
		releaseResource();
	}

	// 销毁view同时回收资源
	protected void releaseResource() {
		if (mySoundMannager != null) {
			mySoundMannager.releasePlayer();
			mySoundMannager.releaseRecorder();
			mySoundMannager = null;
		}
		if (pauseManager != null) {
			// Run files not yet merged are deleted when the view is released.
			pauseManager.deleteListRecord();
			pauseManager = null;
		}
		if (backgroudDrawable != null) {
			setBackgroundDrawable(null);
			RecycleBitmapDrawableUtil.recycledBitmapDrawable(backgroudDrawable);
			backgroudDrawable = null;
		}
		if (cachebBitmap != null) {
			cachebBitmap.recycle();
		}
		resetParams();
		System.gc();
	}

	// 管理暂停记录音的
	private class PauseManager {

		// 暂停的路径集合
		private ArrayList<String> list;

		public PauseManager() {
			list = new ArrayList<String>();
		}

		// 合并各段录音到一个文件，后续各段跳过6字节的文件头
		public void getInputCollection() {
			// The merged file is opened without append mode, so each merge replaces the previous
			// contents.
			File file = new File(Constants.soundFilePath);
			FileOutputStream fos = null;
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				fos = new FileOutputStream(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < list.size(); i++) {
				File file2 = new File(list.get(i));
				Log.d("list的长度", list.size() + "");
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file2);
					// Each run is read into a buffer sized by available(); runs after the first
					// are written from offset 6, so only the first run's header remains.
					byte[] mybyte = new byte[fis.available()];
					int length = mybyte.length;
					if (i == 0) {
						while (fis.read(mybyte) != -1) {
							fos.write(mybyte,0, length);
						}
					} else {
						while (fis.read(mybyte) != -1) {
							fos.write(mybyte, 6, length-6);
						}
					}
					fos.flush();
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			deleteListRecord();
		}

		// 删除list中存的音频,避免垃圾占用
		public void deleteListRecord() {
			for (int i = 0; i < list.size(); i++) {
				File file = new File(list.get(i));
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}
}
