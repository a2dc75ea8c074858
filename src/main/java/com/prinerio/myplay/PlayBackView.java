/*
 * Plays back a recorded lesson. The constructor unzips the archive at zipFilePath, reads the
 * stroke-point model, deletes the point file and creates the sound manager, finishing the Activity
 * if no model was read. When measuring triggers init, the first page's background is loaded, the
 * base canvas is built, and a ReplayMannager is given the path, paint, handler and controls and
 * started. The handler maps message codes to UI work: 1 draws a PointBean, 2 hides the last-watch
 * bar, 3 and 4 swap the play/pause icon, 5 clears the layer. The public play controls forward to
 * the ReplayMannager, so they need init to have run.
 */
package com.prinerio.myplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.prinerio.myplay.constants.Constants;
import com.prinerio.myplay.mannager.MySoundMannager;
import com.prinerio.myplay.mannager.ReplayMannager;
import com.prinerio.myplay.model.MyWeikeModel;
import com.prinerio.myplay.model.Page;
import com.prinerio.myplay.model.PointBean;
import com.prinerio.myplay.util.ReadWriteFileUtil;
import com.prinerio.myplay.util.ScaleBitmapUtil;
import com.prinerio.myplay.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/*
 * 播放微课实现回放轨迹功能
 */
public class PlayBackView extends BaseWriteView {

	public ReplayMannager mReplayMannager;
	public MySoundMannager mySoundMannager;

	private Bitmap mBitmap;
	private MyWeikeModel myWeikeModel;

	private LinearLayout mLastWatch;
	private Date dateTime;
	/**
	 * Kept in milliseconds and handed to ReplayMannager once in init, so setLastWatchTime must run
	 * before the first measure to take effect.
	 */
	private int lastWatchSCale;

	private MyChronometer mChronometer;
	private ImageView btn_playOrPause;
	private String zipFilePath;
	private LinearLayout bottomLayout;

	private Animation alphaShow;

	private Animation alphaHide;
	@SuppressWarnings("deprecation")
	public PlayBackView(final Context context, String zipFilePath, SeekBar mSeekBar,LinearLayout bottomLayout,MyChronometer mChronometer,
			LinearLayout mLastWatch, ImageView btn_playOrPause) {
		super(context);
		this.btn_playOrPause = btn_playOrPause;
		this.mSeekBar = mSeekBar;
		dateTime = new Date();

		this.mLastWatch = mLastWatch;
		this.zipFilePath = zipFilePath;

		// 解压文件
		ZipUtil.unZipFileWithPassword(zipFilePath, Constants.tempFileDir);
		// 读取点
		myWeikeModel = ReadWriteFileUtil.readPointDataFromFile(Constants.pointFilePath,MyWeikeModel.class, context);
		// An unreadable point file ends the screen, and the rest of the setup is skipped.
		if (myWeikeModel == null){
			mActivity.finish();
			return;
		}
		//读完之后删除点文件
		File pointFile = new File(Constants.pointFilePath);
		// From here on the points exist only in myWeikeModel.
		pointFile.delete(); 
		/** 创建录音管理器 */
		mySoundMannager = new MySoundMannager(Constants.soundFilePath, context);
		this.bottomLayout = bottomLayout;
		this.mChronometer= mChronometer;
        alphaShow = new AlphaAnimation(0, 1); 
        alphaHide = new AlphaAnimation(1, 0); 
        alphaShow.setDuration(300);
        alphaHide.setDuration(500);
        alphaShow.setFillAfter(true);
        alphaHide.setFillAfter(true);
		// Starts hidden; fill-after holds the faded-out state.
		bottomLayout.setVisibility(LinearLayout.GONE); 
		bottomLayout.startAnimation(alphaHide);
		// Each tap flips isHide; visibility changes at once because the animation is cleared right
		// after it starts.
		setOnClickListener(new OnClickListener() { 
	           private boolean isHide=true;
	            @Override 
	            public void onClick(View v) { 
	                if (isHide) {     
	                	bottomLayout.startAnimation(alphaShow);
	                	bottomLayout.clearAnimation(); 
	                	bottomLayout.setVisibility(LinearLayout.VISIBLE);
	                    isHide=false; 
	                }else{    
	                	bottomLayout.startAnimation(alphaHide);
	                	bottomLayout.clearAnimation(); 
	                	bottomLayout.setVisibility(LinearLayout.GONE);
	                    isHide=true; 
	                }
	            } 
	        }); 
	}

	/**
	 * Bound to the thread that constructs the view, so the UI work in these cases runs there.
	 */
	private Handler handler = new Handler() { // 调用主线程的画点的方法
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				try {
					// Any exception while drawing a point, including a not-yet-created manager, is
					// swallowed so playback goes on.
					PointBean pointBean = (PointBean) msg.obj;
					mReplayMannager.drawPointTimerTask.drawOnePoint(pointBean);
				} catch (Exception e) {
				}
				break;
			case 2:
				mLastWatch.setVisibility(View.GONE);
				break;
			case 3:
				btn_playOrPause.setImageResource(R.drawable.btn_play);
				break;
			case 4:
				btn_playOrPause.setImageResource(R.drawable.btn_pause_replay);
				break;
			case 5:
				clearSrceam();
				break;
			default:
				break;
			}
		};
	};

	protected SeekBar mSeekBar;

	protected void onDraw(android.graphics.Canvas canvas) {
		if (cachebBitmap != null && cacheCanvas != null && paint != null
				&& path != null) {
			canvas.drawBitmap(cachebBitmap, 0, 0, null);
			canvas.drawPath(path, paint);
		}
	}

	@Override
	protected void init(int CanvasWidth, int CanvasHeight) {
		synchronized (this) {
			// mReplayMannager marks one-time setup; the background is prepared before super.init
			// so the base init applies the drawable instead of the plain color.
			if (mReplayMannager == null) {
				initBackGround(CanvasWidth, CanvasHeight);
				super.init(CanvasWidth, CanvasHeight);
				mReplayMannager = new ReplayMannager(mActivity, this,handler, myWeikeModel, path, paint,mySoundMannager, mSeekBar,mChronometer);
				mReplayMannager.mLastWatchSCale = lastWatchSCale;
				// Playback starts as soon as the view first receives its size.
				mReplayMannager.replayByTimer();
			}
		}

	}

	// 初始化背景图片
	private void initBackGround(int CanvasWidth, int CanvasHeight) {

		File bgImg;

		// Uses the first page's background under resourcesFileDir when pages exist, otherwise
		// bgImgFilePath.
		if (myWeikeModel != null) {
			if (myWeikeModel.getPages() != null
					&& myWeikeModel.getPages().size() > 0) {
				String path = Constants.resourcesFileDir
						+ ((Page) myWeikeModel.getPages().get(0)).getBackground();
				bgImg = new File(path);
				// A name such as "../x" whose canonical path leaves the resources directory is
				// refused, leaving no background image.
				if (!isInsideDir(Constants.resourcesFileDir, bgImg)) {
					bgImg = null;
				}
			} else {
				bgImg = new File(Constants.bgImgFilePath);
			}
		} else {
			bgImg = new File(Constants.bgImgFilePath);
		}

		// The file is deleted after decoding, so it can be read only once per unzip.
		if (bgImg != null && bgImg.exists()) {
			mBitmap = ScaleBitmapUtil.readScaleBitmapFromFile(mActivity,
					bgImg.getAbsolutePath(), CanvasWidth, CanvasHeight);
			/** 删除图片文件 */
			bgImg.delete();
		}
		// With no bitmap the drawable stays null, and the base init falls back to the white color.
		if (mBitmap != null) {
			backgroudDrawable = new BitmapDrawable(mBitmap);
		}
	}

	private static boolean isInsideDir(String baseDir, File file) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			// The trailing separator keeps "/res" from matching a sibling such as "/res2/a.png".
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			// Canonical paths resolve ".." and symlinks before the prefix test; an IOException
			// counts as outside.
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 根据拖动的时间切换至对应的回放效果
	 * 
	 * @param second 拖动到的时间
	 */
	public void switchPlay(int second) {
		// Seconds become milliseconds, e.g. 90 gives 90000, and the chronometer shows 01:30.
		mReplayMannager.timeScale = second * 1000;
		mChronometer.setTimeBySecond(second);
		mySoundMannager.switchSound(second);
	}

	public void reSet() {
		mReplayMannager.timeScale = 0;
		mChronometer.setTimeBySecond(0);
		mySoundMannager.switchSound(0);
		// Unlike switchPlay, this also rewinds the point index, the timeline and the page to the start.
		mReplayMannager.drawPointTimerTask.setIndex(0);
		mReplayMannager.currentTimelineIndex = 0;
		// Pages count from 1, while the point index and timeline count from 0.
		mReplayMannager.currentPage = 1;

	}

	@Override
	protected void onDetachedFromWindow() {
		// super calls releaseResource, which dispatches to this class's override, so both managers
		// are freed on detach.
		super.onDetachedFromWindow();

	}

	/** 释放资源 */
	protected void releaseResource() {
		// Base resources are freed first; the sound player is released before recording is ended.
		super.releaseResource();
		// 释放播放文件
		if (mySoundMannager != null) {
			mySoundMannager.releasePlayer();
			mySoundMannager.endRecord();
			mySoundMannager = null;
		}
		if (mReplayMannager != null) {
			mReplayMannager.releaseResource();
		}
	}

	public void setLastWatchTime(int lastWatchScale) {
		// Seconds to milliseconds, the same unit as timeScale.
		this.lastWatchSCale = lastWatchScale * 1000;
	}

	public boolean isPauseReplay() {

		return mReplayMannager.isPauseReplay();
	}

	public void resumePlay() {
		
		mReplayMannager.resumePlay();
	}
	/**
	 * Synchronized on the view, the same lock that init holds.
	 */
	public synchronized void resumePlay(int resumeProgress) {
		mReplayMannager.resumePlay(resumeProgress);
	}
	public synchronized void pausePlay() {
		mReplayMannager.pausePlay();
	}

	public void replayByOnce() {
		mReplayMannager.replayByOnce();	
	}
}
