/*
 * Replays recorded handwriting page by page, kept in step with audio and a chronometer. The
 * constructor groups each page's "Point" command points by page index and loads page 1 into the
 * shared mPointList. A java.util.Timer then runs DrawPointTimerTask every 50 ms: each tick
 * advances timeScale by 50 ms and posts UPDATE_POINT messages to the handler for every point that
 * is due. The timelines decide when to clear the screen and swap mPointList to another page.
 * drawOnePoint turns points into path moves, curves and finished strokes on the view's cache
 * canvas, scaled from page size to screen size, while the seek-bar listener pauses on touch,
 * rebuilds the page up to the chosen time and resumes.
 */
package com.prinerio.myplay.mannager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.SeekBar;

import com.prinerio.myplay.BaseWriteView;
import com.prinerio.myplay.MyChronometer;
import com.prinerio.myplay.model.Command;
import com.prinerio.myplay.model.MyWeikeModel;
import com.prinerio.myplay.model.Page;
import com.prinerio.myplay.model.PointBean;
import com.prinerio.myplay.model.Timeline;
import com.prinerio.myplay.util.MyBinarySearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ReplayMannager {
	
	
	/**
	 * Needs a model with at least one page and a page whose index is 1, because map_points.get(1)
	 * is copied into mPointList. The listener is built before the timer task, so the listener's
	 * constructor fills maxWidth and maxHeight from the display, and the check further down then
	 * finds them already set.
	 */
	public ReplayMannager(Activity mActivity, BaseWriteView mBaseWriteView, Handler mHandler,MyWeikeModel mMyWeikeModel,Path replayPath,Paint mPaint,MySoundMannager mySoundMannager,SeekBar mSeekBar,MyChronometer mChronometer) {
		super();
		this.mActivity = mActivity;
		this.mBaseWriteView = mBaseWriteView;
		this.myWeikeModel = mMyWeikeModel;
		for (int i = 0; i < mMyWeikeModel.getPages().size(); i++) {
			Page page = mMyWeikeModel.getPages().get(i);
			// 获取某页对应的点
			ArrayList<PointBean> currentPoints;
			// Pages that share an index append into one list instead of replacing it.
			if (map_points.get(page.getIndex()) == null) {
				currentPoints = new ArrayList<PointBean>();
			} else {
				currentPoints = map_points.get(page.getIndex());
			}
			if (page.getCommands() != null) {
				for (Command mCommand : page.getCommands()) {
					// Only commands whose event equals "Point" add points, and a command with a
					// null event throws here.
					if (mCommand.getEvent().equals("Point")) {
						currentPoints.addAll(mCommand.getEventArgs().getPoints());
					}
				}
			}
			map_points.put(page.getIndex(), currentPoints);
		}
		if (mPointList == null) {
			mPointList = new ArrayList<PointBean>();
		} else {
			mPointList.clear();
		}
		// mPointList is the working list for the page being played; it is refilled in place on
		// every page switch, seek and completion.
		mPointList.addAll(map_points.get(1));
		
		mTimelines = mMyWeikeModel.getTimelines();
		
		this.replayPath = replayPath;
		this.mHandler = mHandler;
		this.mPaint = mPaint;
		this.mySoundMannager = mySoundMannager;
		this.mChronometer = mChronometer;
		
		myOnSeekBarChangeListener = new MyOnSeekBarChangeListener(mMyWeikeModel.getPages().get(0).getWidth(),mMyWeikeModel.getPages().get(0).getHeight());
		this.mSeekBar = mSeekBar;
		mSeekBar.setOnSeekBarChangeListener(myOnSeekBarChangeListener);
			
		// Milliseconds, since onPlayCompleted divides it by 1000 to get seconds.
		timeSpace = mMyWeikeModel.getDuration();
		timeScale = 0;
		
		mySoundMannager.setDuration(timeSpace);
		
		if(maxWidth==0 || maxHeight == 0){
			
			DisplayMetrics metric = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
			maxWidth = metric.widthPixels;
			maxHeight = metric.heightPixels;;
			
		}
		// Both scale pairs come from the first page's size; for example, a 720-wide page on a
		// 1080-pixel-wide screen gives scaleWidth 1.5.
		drawPointTimerTask = new DrawPointTimerTask(mMyWeikeModel.getPages().get(0).getWidth(),mMyWeikeModel.getPages().get(0).getHeight());
		
		
	}
	
	
	/**
	 * Created only by replayByTimer.
	 */
	protected Timer timer;
	public DrawPointTimerTask drawPointTimerTask;
	
	private BaseWriteView mBaseWriteView;
	private int backGroudColor = Color.WHITE;
	private int penColor = Color.BLACK;

	public Path replayPath;

	private ArrayList<PointBean> mPointList;
	protected SeekBar mSeekBar;
	private MyChronometer mChronometer;

	



	public int timeSpace;  //时间线总时间
	public int timeScale;  //时间线刻度  
	private Activity mActivity;
	private int maxWidth = 0;
	private int maxHeight = 0;
	private MySoundMannager mySoundMannager;
	
	
	public int currentPage = 1;
	/**
	 * Once timeScale reaches this value, HIDE_SWITCH is posted on every tick; left at 0, that
	 * starts on the first tick.
	 */
	public int mLastWatchSCale;
	public List<Timeline> mTimelines; //用来保存时间线
	private Map<Integer, ArrayList<PointBean>> map_points = new HashMap<Integer, ArrayList<PointBean>>();
	protected MyWeikeModel myWeikeModel;
	/**
	 * Position in mTimelines of the timeline being played; the tick moves it past each timeline's
	 * end and the seek listener sets it directly.
	 */
	public int currentTimelineIndex = 0;
	
	private Handler mHandler;
	private Paint mPaint;

	/**
	 * Message codes posted to mHandler; what each one does is up to that handler.
	 */
	public static final int PAUSE = 3;
	public static final int RESUME = 4;
	public static final int UPDATE_POINT = 1;
	public static final int HIDE_SWITCH = 2;
	public static final int CLEAR_SCREEN = 5;
	
	public MyOnSeekBarChangeListener myOnSeekBarChangeListener;

	public void mClearSrceam() {
		mBaseWriteView.clearSrceam();
	}




	/**
	 * 播放完成后的操作
	 */
	protected synchronized void onPlayCompleted() {
		pausePlay();
		// Clamps the clock to the full duration, since the last tick may have gone past it.
		timeScale = timeSpace;
		mChronometer.setTimeBySecond(timeSpace / 1000);
		if (mSeekBar != null) {
			mSeekBar.setProgress(100);
		}
		// Pushing both indexes to the list size leaves no point left to send.
		myOnSeekBarChangeListener.endIndex = mPointList.size();
		drawPointTimerTask.setIndex(mPointList.size());
		mBaseWriteView.onPlayComplete();

	}

	public boolean isPauseReplay() {

		return drawPointTimerTask.isPause;
	}

	public void resumePlay() {
		drawPointTimerTask.isPause = false;
		// Makes drawOnePoint commit the half-drawn path and restart at the next non-end point, so
		// the stroke does not continue from where the pause cut it.
		drawPointTimerTask.needReset = true;
		if (mySoundMannager != null) {
			mySoundMannager.resumeSound();
		}
		if (mChronometer != null) {
			mChronometer.resumeTime();
		}
		mHandler.sendEmptyMessage(RESUME);
	}

	/**
	 * Same as resumePlay(), but hands the seek bar percentage to the sound manager.
	 */
	public synchronized void resumePlay(int resumeProgress) {
		drawPointTimerTask.isPause = false;
		drawPointTimerTask.needReset = true;
		if (mySoundMannager != null) {
			mySoundMannager.resumeSound(resumeProgress);
		}
		if (mChronometer != null) {
			mChronometer.resumeTime();
		}
		mHandler.sendEmptyMessage(RESUME);
	}

	public synchronized void pausePlay() {

		drawPointTimerTask.isPause = true;

		if (mySoundMannager != null) {
			mySoundMannager.pauseSound();
		}
		if (mChronometer != null) {
			mChronometer.pauseTime();
		}
		mHandler.sendEmptyMessage(PAUSE);

	}

	/**
	 * The same task instance is scheduled on every call, and java.util.Timer rejects a task that
	 * was already scheduled or cancelled, so this works once per manager.
	 */
	public void replayByTimer() {
		mChronometer.startTime();
		mySoundMannager.playSound();
		timer = new Timer();
		timer.schedule(drawPointTimerTask, 0, drawPointTimerTask.PERIOD);
	}

	/**
	 * 快速播放，显示最终的效果
	 */
	public void replayByOnce() {
		// Pausing first stops the timer from sending points; the whole current page is then drawn
		// in one pass before completion is marked.
		pausePlay();
		clearReplay();
		drawAllPoint();
		onPlayCompleted();

	}

	protected void pathMoveTo(float mX, float mY) {
		replayPath.moveTo(mX, mY);
	}

	protected void pathQuadTo(float mX, float mY, float cX, float cY) {

		replayPath.quadTo(mX, mY, cX, cY);

	}

	/**
	 * Ends a stroke by clearing the path; the coordinates are ignored, so scaled and unscaled
	 * callers behave the same.
	 */
	protected void pathComplete(float mX, float mY, float cX, float cY) {

		replayPath.reset();

	}

	protected void clearReplay() {
		replayPath.reset();
		mBaseWriteView.clearSrceam();
	}

	/**
	 * Besides stopping the timer, drops every queued message and callback of mHandler, including
	 * pending UPDATE_POINT ones.
	 */
	public void releaseResource() {
		if(timer != null){
			timer.cancel();

		}
		if(drawPointTimerTask != null){
			drawPointTimerTask.cancel();
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 释放定时器资源
	 */
	private void releaseTimer() {

		if(timer != null){
			timer.cancel();
		}
		if(drawPointTimerTask != null){
			drawPointTimerTask.cancel();
		}

	}

	private void realeseSound() {

		if (mySoundMannager != null) {
			mySoundMannager.releasePlayer();
			mySoundMannager.endRecord();
		}

	}
	private void drawAllPoint() {
		// Event types: 1 moves the pen, 2 adds a curve, 3 draws the stroke onto the cache canvas
		// and resets the path. Coordinates are scaled to the screen, as in drawOnePoint.
		if (mPointList != null) {
			for (PointBean mPointBean : mPointList) {
				if (mPointBean != null) {
					mPaint.setColor(mPointBean.getPenColor());
					switch (mPointBean.getEventType()) {
					case 1:
						pathMoveTo(mPointBean.getcX() * drawPointTimerTask.scaleWidth,
								mPointBean.getcY() * drawPointTimerTask.scaleHeight);
						break;

					case 2:
						pathQuadTo(mPointBean.getpX() * drawPointTimerTask.scaleWidth,
								mPointBean.getpY() * drawPointTimerTask.scaleHeight,
								mPointBean.getcX() * drawPointTimerTask.scaleWidth,
								mPointBean.getcY() * drawPointTimerTask.scaleHeight);
						break;
					// The pen colour was just set from this end point, so the whole stroke is
					// painted in the end point's colour.
					case 3:
						mBaseWriteView.cacheCanvas.drawPath(replayPath, mPaint);
						pathComplete(mPointBean.getpX(),
								mPointBean.getpY(),
								mPointBean.getcX(),
								mPointBean.getcY());
						break;
					default:
						break;
					}
					mBaseWriteView.invalidate();
				}}}}
	/**
	 * Same event handling as drawAllPoint(), but uses the given points' coordinates as they are,
	 * with no screen scaling.
	 */
	private void drawAllPoint(List<PointBean> mPointList1) {
		if (mPointList1 != null) {
			for (PointBean mPointBean : mPointList1) {
				if (mPointBean != null) {
					mPaint.setColor(mPointBean.getPenColor());
					switch (mPointBean.getEventType()) {
						case 1:
							pathMoveTo(mPointBean.getcX(),
									mPointBean.getcY());
							break;
						case 2:
							pathQuadTo(mPointBean.getpX(),
									mPointBean.getpY(),
									mPointBean.getcX(),
									mPointBean.getcY());
							break;
						case 3:
							mBaseWriteView.cacheCanvas.drawPath(replayPath, mPaint);
							pathComplete(mPointBean.getpX(),
									mPointBean.getpY(),
									mPointBean.getcX(),
									mPointBean.getcY());


							break;
						default:
							break;
					}
					mBaseWriteView.invalidate();
				}}}}
	/**
	 * index is the next point of mPointList to send; isPause and needReset are switched by the
	 * outer pause and resume methods.
	 */
	public class DrawPointTimerTask extends TimerTask {

		/**
		 * Last percentage computed by setPlayerProgress.
		 */
		private int progress ; 	
		private int index = 0; // 绘制点的索引值
		private boolean isPause = false;
		public boolean needReset = false; //是否需要重置path和最后的画点，主要用于暂停和恢复
		private int PERIOD = 50; // 绘制的间隔
		private int SPEED = 50;  //每次执行累加的时间
		/**
		 * Makes the first point ever drawn only a move, so the path never begins with a curve.
		 */
		private boolean firstIn = true;
		private float screenWidth;
		private float screenHeight;
		private float scaleWidth;
		private float scaleHeight;

		public DrawPointTimerTask(float screenWidth,float screenHeight) {
			super();
			this.screenWidth = screenWidth;
			this.screenHeight = screenHeight;
			// Dividing an int by a float gives a fractional ratio, so pages smaller than the
			// screen are scaled up.
			scaleWidth = maxWidth / screenWidth;
			scaleHeight = maxHeight / screenHeight;

			mBaseWriteView.paint.setStrokeWidth(mBaseWriteView.strokeWidth * scaleHeight);//线条的粗细，由于是缩放，所以直接显示肯定不适合

		}
		
		public synchronized void run() {

			// While paused a tick does nothing, so timeScale and the seek bar stay frozen.
			if (!isPause) {
				// 累计播放的时间
				
				try {
					// A page with no points still moves time on, so playback can reach its end.
					if (mPointList == null || mPointList.size() == 0) {
						timeScale += SPEED;
						setPlayerProgress();
						return;
					}
					PointBean p;
					// A page's first point is sent at once, without advancing time; the finally
					// block still updates progress.
					if(index == 0){
						p = mPointList.get(0);
						Message mMessage = mHandler.obtainMessage();
						mMessage.what = UPDATE_POINT;
						mMessage.obj = p;
						mHandler.sendMessage(mMessage);
						index++;
						return;
					}
					if (index < mPointList.size()) {
						p = mPointList.get(index);
					} else {
						p = null;
					}
					timeScale += SPEED;
					// Example: with timelines ending at 10000 and 25000, the tick that raises
					// timeScale to 10050 moves on to the second timeline.
					if (currentTimelineIndex < mTimelines.size() && timeScale > mTimelines.get(currentTimelineIndex).getEnd()) {
						currentTimelineIndex++;
						if(mTimelines.get(currentTimelineIndex).getPage() != currentPage){
						currentPage = mTimelines.get(currentTimelineIndex)
								.getPage();
					
						// A page number beyond the page count leaves the old list in place.
						if(currentPage > myWeikeModel.getPages().size()){
							return;
						}
						mHandler.sendMessage(mHandler.obtainMessage(CLEAR_SCREEN));
						
						// Swaps in the new page and restarts at its first point, which the next
						// tick sends straight away.
						mPointList.clear();
						mPointList.addAll(map_points.get(currentPage));
						index = 0;
						}
					}

					// Sends every point that is due, in order; if the next points are timed 100,
					// 120 and 180 and timeScale is 150, two go out and p stops at the one at 180.
					while (p != null && p.getTime() <= timeScale ) {

						Message mMessage = mHandler.obtainMessage();
						mMessage.what = UPDATE_POINT;
						mMessage.obj = p;
						mHandler.sendMessage(mMessage);
						index++;
						if (index < mPointList.size()) {
							p = mPointList.get(index);
						} else {

							// Once past the list's last point the tick ends here; finally still
							// updates progress.
							return;
						}
					}
					
				} catch (Exception e) {
					// An error still moves time on by one step, so playback keeps heading toward
					// its end.
					e.printStackTrace();
					timeScale += SPEED;
				}finally{
					setPlayerProgress();
				}
						
				

			}
		
					
			

		}

		public void setPlayerProgress() {
			// Example: timeScale 15000 of timeSpace 60000 gives 25; multiplying by 100f in float
			// keeps large times from overflowing int.
			progress = (int) ((100f * timeScale) / timeSpace);
			// At or past 100, the list is put back to page 1 when the first timeline shows another
			// page, then completion runs.
			if (progress >= 100) {
				// 可能会显示超过100
				if(mTimelines != null && mTimelines.get(0).getPage() != currentPage){
					
					mPointList.clear();
					mPointList.addAll(map_points.get(1));
				}
				onPlayCompleted();

			} else if (mSeekBar != null && !isPause) {
				mSeekBar.setProgress(progress);
				
			}
			if (timeScale >= mLastWatchSCale) {
				mHandler.sendEmptyMessage(HIDE_SWITCH);
			}
		}

		
		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}
		
		
		
		/**
		 * Turns a percentage into milliseconds (50 of 60000 is 30000) and searches the current
		 * page's points by that time.
		 */
		public int getIndexByProgress(int progress) {
			return MyBinarySearch.pointBinarySearch(mPointList, (long) (progress / 100f * timeSpace));
		}

		/**
		 * Sets the clock from a percentage in the same way, together with the next point to send;
		 * both should describe the same moment.
		 */
		public void setProgress(int progress, int index) {
			timeScale = (int) (progress / 100f * timeSpace);
			this.index = index;
		}
		
		/**
		 * Draws in screen coordinates using this task's scale.
		 */
		public void drawOnePoint(PointBean p){
			
			if (p != null) {
				// After a resume, the first non-end point commits the current path to the cache
				// and starts a new one at this point; an end point falls through to normal
				// handling.
				if(needReset && p.getEventType() != 3){
					needReset = false;
					
					mBaseWriteView.cacheCanvas.drawPath(replayPath, mPaint);
					replayPath.reset();
					pathMoveTo(p.getcX()*scaleWidth,p.getcY()*scaleHeight);
					
				}else{
				mPaint.setColor(p.getPenColor());
				if(firstIn){
					firstIn = false;
					pathMoveTo(p.getcX()*scaleWidth,p.getcY()*scaleHeight);
					
				}else{
				switch (p.getEventType()) {

				case 1:
					pathMoveTo(p.getcX()*scaleWidth,p.getcY()*scaleHeight);
					break;
				case 2:
					// A curve that arrives while paused is dropped, and the view is not
					// invalidated.
					if(!isPause){
					pathQuadTo(p.getpX()*scaleWidth,p.getpY()*scaleHeight,p.getcX()*scaleWidth,p.getcY()*scaleHeight);
					}else{
						return;
					}
					break;
				case 3:
					// Commits the finished stroke to the cache canvas, then clears the path for
					// the next one.
					mBaseWriteView.cacheCanvas.drawPath(replayPath, mPaint);
					pathComplete(p.getpX()*scaleWidth,p.getpY()*scaleHeight,p.getcX()*scaleWidth,p.getcY()*scaleHeight);
					break;

				default:
					break;
				}
					
				mBaseWriteView.invalidate();

					
				}
			
				}
				
			}
			
		}
		
		
		
		
	}

	/**
	 * Touching the bar pauses playback, and dragging only updates the chronometer. Releasing it
	 * clears the screen, picks the timeline that holds the chosen time, loads that page, resends
	 * its earlier points and resumes from there.
	 */
	public class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		public boolean isTouch = false;
		private float scaleWidth;
		private float scaleHeight;
		
		public MyOnSeekBarChangeListener(float screenWidth,float screenHeight) {
			super();
			if(maxWidth==0 || maxHeight == 0){
				
				DisplayMetrics metric = new DisplayMetrics();
				mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
				maxWidth = metric.widthPixels;
				maxHeight = metric.heightPixels;;
				
			}
			// Same scale as the timer task, since both are built from the first page's size.
			scaleWidth = maxWidth / screenWidth;
			scaleHeight = maxHeight / screenHeight;

			mBaseWriteView.paint.setStrokeWidth(mBaseWriteView.strokeWidth * scaleHeight);//线条的粗细，由于是缩放，所以直接显示肯定不适合

		}
		
		/**
		 * Bar percentage from the latest drag, passed to resumePlay on release.
		 */
		private int resumeProgress = 0;
		private int startIndex;
		private int endIndex;
		private boolean firstPoint=true;

		@Override
		public synchronized void onStopTrackingTouch(SeekBar seekBar) {
				mBaseWriteView.clearSrceam();
				Log.d("baseWriteView","清屏了");
				// The chronometer holds whole seconds, already set by onProgressChanged during the
				// drag; for example, 38 s becomes 38000 ms.
				int mProgressTime = mChronometer.getTime() * 1000;
				int pageTemp = -1;
				// A timeline matches when start <= time < end; if several match, the last one in
				// the list wins.
				for (int i = 0; i < mTimelines.size(); i++) {
					Timeline timeline = mTimelines.get(i);
					if (timeline.getStart() <= mProgressTime && timeline.getEnd() > mProgressTime) {
						pageTemp = i;
					}
				}
				// The very end lies in no timeline: it shows the last one.
				if (pageTemp < 0) {
					pageTemp = mTimelines.size() - 1;
				}
				mPointList.clear();
				mPointList.addAll(map_points.get(mTimelines.get(pageTemp).getPage()));
				
				currentPage =  mTimelines.get(pageTemp).getPage();
				// the timer turns the page at this timeline's end
				currentTimelineIndex = pageTemp;
				int myIndex = 0;
				
				PointBean p = null;
				if (mPointList != null && mPointList.size() > 0) {

					p = mPointList.get(0);
				} 

				// 重新发送当前时间之前的点
				if (p != null) {
					int k = 0;
					// Resends that page's points up to the seek time, in order; myIndex ends as
					// the number sent and becomes the timer task's next index.
					while (p.getTime() <= mProgressTime) {
						Message mMessage = mHandler.obtainMessage();
						mMessage.what = UPDATE_POINT;
						mMessage.obj = p;
						mHandler.sendMessage(mMessage);
						k++;
						myIndex = k;
						if (k < mPointList.size()) {
							p = mPointList.get(k);

						} else {
							break;
						}
					}
				}

				// The timer clock is set from the bar percentage rather than the chronometer
				// seconds used above, so the two may differ slightly.
				resumeProgress = seekBar.getProgress();
				drawPointTimerTask.setProgress(resumeProgress,
						myIndex);
				resumePlay(resumeProgress);
				
			
			
			isTouch = false;
			
			

		}

		@Override
		public synchronized void onStartTrackingTouch(SeekBar seekBar) {
			// Pausing first keeps the tick from moving the bar while the user drags.
			pausePlay();
			// 调整进度的 是否重置path 做到更新
			isTouch = true;

		}

		@Override
		public synchronized void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			if (isTouch) {
				resumeProgress = progress;
				// Integer division drops the fraction: 95500 ms gives 95 s, and progress 40 then
				// gives 38.0 + 0.5, which is cut to 38 s.
				float prgrsTime = timeSpace / 1000;// 单位:s
				long displayProgress = (long) ((progress * (prgrsTime) / 100f) + 0.5);

				mChronometer.setTimeBySecond(displayProgress);

			}

		}


		private void drawPointList(List<PointBean> mPointList1) {

			if (mPointList1 != null) {
				try {
					for (PointBean mPointBean : mPointList1) {
						if (mPointBean != null) {
							// 新笔迹的第一个点只移动起点
							if ((firstPoint || replayPath.isEmpty()) && mPointBean.getEventType() != 3) {
								pathMoveTo(mPointBean.getcX() * scaleWidth,
										mPointBean.getcY() * scaleHeight);
								firstPoint = false;
								continue;
							}

							mPaint.setColor(mPointBean.getPenColor());
							switch (mPointBean.getEventType()) {
							case 1:
								pathMoveTo(mPointBean.getcX() * scaleWidth,mPointBean.getcY() * scaleHeight);
								break;

							case 2:
								pathQuadTo(mPointBean.getpX() * scaleWidth,mPointBean.getpY() * scaleHeight, mPointBean.getcX() * scaleWidth,mPointBean.getcY()*scaleHeight);
								break;
							case 3:
								mBaseWriteView.cacheCanvas.drawPath(replayPath, mPaint);
								pathComplete(mPointBean.getpX() * scaleWidth,mPointBean.getpY() * scaleHeight,mPointBean.getcX() * scaleWidth,mPointBean.getcY() * scaleHeight);
								firstPoint = true;
								break;
							default:
								break;
							}
							mBaseWriteView.invalidate();
						}
					}
				} catch (Exception e) {
					Log.d("ReplayDraw", "画图出错");
				} finally {
			

					firstPoint = true;
				}
			}

		}

	}

	

}
