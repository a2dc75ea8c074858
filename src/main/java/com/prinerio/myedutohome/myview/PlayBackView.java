/*
 * Replays recorded pen strokes on a canvas in time with recorded sound. A timer task moves a
 * playback clock forward each tick and posts every point whose timestamp has passed to a Handler,
 * which draws it through drawOnePoint. Finished strokes are flattened into the cache bitmap, and
 * the stroke in progress lives in replayPath. A SeekBar listener pauses playback while the bar is
 * dragged and redraws up to the dragged point; on release it moves the task's clock and index
 * there and resumes the sound. init must run first, since it creates the task, starts the timer
 * and starts the sound; before that, pause, resume and the seek callbacks have no task to use.
 */
package com.prinerio.myedutohome.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.prinerio.myedutohome.method.MySoundMannager;
import com.prinerio.myedutohome.model.PointBean;
import com.prinerio.myedutohome.model.PointListBean;
import com.prinerio.myedutohome.utils.MyBinarySearch;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 笔迹回放的子类画布
 *
 * 回放笔迹，播放声音
 */
public class PlayBackView extends BaseWriteView {

    /**
     * Holds the playback position (next point index, pause flag, reset flag); created once in init
     * and shared by the timer thread, the Handler and the seek listener.
     */
    private DrawPointTimerTask drawPointTimerTask;
    private Timer timer;

    /**
     * Created without a Looper argument, so it binds to the thread running the constructor; points
     * posted from the Timer thread are drawn there.
     */
    private Handler handler;
    private final int UPDATE_POINT =1 ;

    /**
     * timeSpace is the recording length and firstTimeMills its start, both in the units of the
     * point timestamps; timeScale is the playback clock, compared against each point's cTime.
     */
    private long timeSpace,timeScale,firstTimeMills;

    private SeekBar mSeekBar;

    private Bitmap mBitmap;

    private LinearLayout bottomLayout;
    private Animation alphaShow,alphaHide;
    private PointListBean mPointListBean;
    /**
     * The stroke being drawn; onDraw paints it over the cache bitmap, and it is flushed into
     * cacheCanvas when a stroke ends (event type 3).
     */
    private Path replayPath;

    // 播放完成时的回调接口
    public interface OnPlayCompletedListener{
        public void onPlayCompleted();
    }

    /**
     * Called from the timer thread inside run, not from the UI thread.
     */
    private OnPlayCompletedListener onPlayCompletedListener;

    public void setOnPlayCompletedListener(OnPlayCompletedListener onPlayCompletedListener) {
        this.onPlayCompletedListener = onPlayCompletedListener;
    }

    /**
     * seekBar must be non-null because its listener is set directly; bgImg may be null, and layout
     * is the panel faded by taps on this view.
     */
    public PlayBackView(Context context,PointListBean pointListBean, MySoundMannager mySoundMannager,
                        SeekBar seekBar,Bitmap bgImg,LinearLayout layout) {
        super(context);

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case UPDATE_POINT:
                        try{
                            PointBean pointBean =(PointBean)msg.obj;
                            // A failure while drawing one point is swallowed so later messages
                            // still draw.
                            drawPointTimerTask.drawOnePoint(pointBean);
                        }catch (Exception e){
                        }
                        break;
                }
            }
        };

        replayPath = new Path();

        mPointListBean = pointListBean;
        // All drawing and seeking index into this inherited list, so the bean's list must be in
        // timestamp order for the binary searches and the time loop.
        mPointList = mPointListBean.getPointList();
        this.mySoundMannager = mySoundMannager;
        MyOnSeekBarChangeListener myOnSeekBarChangeListener = new MyOnSeekBarChangeListener();

        mSeekBar = seekBar;
        mSeekBar.setOnSeekBarChangeListener(myOnSeekBarChangeListener);

        mBitmap = bgImg;
        // A null image leaves backgroudDrawable untouched.
        if(mBitmap!=null){
            backgroudDrawable = new BitmapDrawable(mBitmap);
        }

        bottomLayout = layout;

        alphaShow = new AlphaAnimation(0.0f, 1.0f);
        alphaHide = new AlphaAnimation(1.0f, 0.0f);

        alphaShow.setDuration(300);
        alphaHide.setDuration(500);

        // setFillAfter keeps the end alpha after the animation, so a hidden panel stays at alpha 0
        // instead of snapping back.
        alphaShow.setFillAfter(true);
        alphaHide.setFillAfter(true);

        setOnClickListener(new OnClickListener() {
            // Tracks which fade ran last, so each tap plays the opposite one.
            private boolean isHide = false;
            @Override
            public void onClick(View v) {
                if(isHide){
                    bottomLayout.startAnimation(alphaShow);
                    isHide = false;
                }else{
                    bottomLayout.startAnimation(alphaHide);
                    isHide = true;
                }

            }
        });

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Nothing is drawn until the cache bitmap, canvas and paint exist.
        if (cachebBitmap == null || cacheCanvas == null || paint==null || replayPath==null){
            return ;
        }
        canvas.drawBitmap(cachebBitmap, 0, 0, null);//将留在中途的画先挥出来
        canvas.drawPath(replayPath,paint);//当前正在画的
        canvas.drawPath(path,paint);//跳过的直线路径
    }

    /**
     * Draws every point at once with no timing, used by replayByOnce; type 1 starts a subpath,
     * type 2 curves from the previous point (p) to the current one (c), type 3 flushes the stroke
     * into the cache and completes it. Pen colour is taken from each point.
     */
    private void drawAllPoint(){
        if (mPointList!=null){
            for (PointBean pointBean : mPointList){
                if (pointBean != null){
                    paint.setColor(pointBean.getPenColor());
                    switch (pointBean.getEventType()) {
                        case 1:
                            pathMoveTo(replayPath,pointBean.getcX(),pointBean.getcY());
                            break;
                        case 2:
                            // 通过贝塞尔曲线进行平滑处理
                            pathQuadTo(replayPath,pointBean.getpX(),pointBean.getpY(),
                                    pointBean.getcX(),pointBean.getcY());
                            break;
                        case 3:
                            // 第二次执行时,第一次结束调用的绘制方法才起作用
                            // 补充一个点
                            cacheCanvas.drawPath(replayPath,paint);
                            pathComplete(replayPath,pointBean.getpX(),pointBean.getpY(),
                                    pointBean.getcX(),pointBean.getcY());
                            break;
                    }
                    // Only schedules a redraw; the frame shows the state after the whole loop.
                    invalidate();// 重绘
                }

            }
        }
    }

    @Override
    protected void init(int CanvasWidth, int CanvasHeight){
        // Together with the null check, the body runs only on the first call, so later calls with
        // new sizes do not restart playback. The sound gets its duration before the timer starts
        // and starts playing right after scheduling.
        synchronized(this) {
            if (drawPointTimerTask == null) {
                super.init(CanvasWidth, CanvasHeight);
                timeSpace = mPointListBean.getTotalTime();
                firstTimeMills = mPointListBean.getStartDate();
                timeScale = firstTimeMills;
                drawPointTimerTask = new DrawPointTimerTask();
                mySoundMannager.setDuration(timeSpace);
                this.replayByTimer();
                mySoundMannager.playSound();
            }
        }
    }

    /**
     * Stops the task and sound, then draws the whole recording at once and sets the bar to 100. It
     * then releases the timer and the sound player and recorder, so timed playback cannot resume
     * afterwards, and replayByTimer returns early because timer is still set. It expects init to
     * have run, since it cancels timer directly.
     */
    protected void replayByOnce(){
		drawPointTimerTask.cancel();
		mySoundMannager.pauseSound();
        timer.cancel();
        clearReplay();
        this.drawAllPoint();
        if(mSeekBar!=null){
            mSeekBar.setProgress(100);
        }
        this.releaseTimer();
    }

    public void replayByTimer(){
        synchronized(this) {
            // An existing timer makes this a no-op, so the task is never scheduled twice.
            if (timer != null) {
                return;
            }
        }
        timer = new Timer();
        // First run is immediate, then runs repeat PERIOD ms after each previous run.
        timer.schedule(drawPointTimerTask, 0, drawPointTimerTask.PERIOD);
    }

    public void pause(){
        // The task's pause also pauses the sound; mActivity comes from the base view.
        drawPointTimerTask.pause();
        Toast.makeText(mActivity,"暂停播放",Toast.LENGTH_SHORT).show();
    }

    public void resume(){
        drawPointTimerTask.resume();
        Toast.makeText(mActivity,"恢复播放",Toast.LENGTH_SHORT).show();
    }

    public boolean isPauseReplay(){
        // Also true once playback has reached 100 percent, since run sets the same flag.
        return drawPointTimerTask.isPause;
    };

    /**
     * Removing pending messages stops queued points from drawing after release; unlike
     * releaseTimer, the sound objects are left alone.
     */
    @Override
    protected void releaseResource(){
        super.releaseResource();
        if(timer!=null) timer.cancel();
        if (drawPointTimerTask != null) {
            drawPointTimerTask.cancel();
        }
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void releaseTimer(){
        if(timer!=null) timer.cancel();
        if (drawPointTimerTask != null) {
            drawPointTimerTask.cancel();
        }

        if (mySoundMannager != null) {
            // Both the player and the recorder are released, so the sound manager is not reused
            // for this view.
            mySoundMannager.releasePlayer();
            mySoundMannager.releaseRecorder();
        }
    }

    protected void clearReplay(){
        replayPath.reset();
        clearScream();
    }

    /**
     * Turns a drag into a redraw: start pauses, each change redraws up to the new point, stop
     * resumes at the last dragged position.
     */
    private class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener{

        /**
         * True only between start and stop of a touch, so the timer's own setProgress calls do not
         * trigger redraws.
         */
        private boolean isTouch = false;

        private int resumeProgress = 0;

        private int startIndex,endIndex;

        /**
         * Marks that the next point in drawPointList begins a new subpath with moveTo instead of
         * joining the previous point.
         */
        private boolean firstPoint = true;
        @Override
        synchronized public void onStopTrackingTouch(SeekBar seekBar) {
            // Order matters: the clock and index move to the dragged position first, then the
            // sound resumes there, then the task unpauses and sets needReset so the next stroke
            // does not join across the jump.
            drawPointTimerTask.setProgress(this.resumeProgress);
            if(mySoundMannager!=null){
                mySoundMannager.resumeSound(this.resumeProgress);
            }
            if(drawPointTimerTask!=null){
                drawPointTimerTask.resume();
            }
            isTouch = false;
        }

        @Override
        synchronized public void onStartTrackingTouch(SeekBar seekBar) {

            if(drawPointTimerTask!=null){
                // The task's pause already pauses the sound; the second call repeats it.
                drawPointTimerTask.pause();
            }
            if(mySoundMannager!=null){
                mySoundMannager.pauseSound();
            }
            isTouch = true;
        }

        @Override
        synchronized public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            //只在拖动的时候发生
            if(isTouch){
                try {
                    //截取拖动时的路径
                    endIndex = drawPointTimerTask.getIndexByProgress(progress);
                    startIndex = drawPointTimerTask.getIndex();
                    // Rewind: the screen is cleared, `path` is redrawn into the cache and points 0
                    // to endIndex are replayed; e.g. from index 120 dragged back to 40,
                    // subList(0,41) is drawn.
                    if(startIndex > endIndex){
                        //后退
                        List<PointBean> tempList = mPointList.subList(0,endIndex+1);
                        clearScream();
		                cacheCanvas.drawPath(path, paint);
                        replayPath.reset();
                        drawPointList(tempList);
                    }else if(startIndex < endIndex){
                        //快进
                        List<PointBean> tempList = mPointList.subList(startIndex,endIndex+1);
                        paint.setColor(penColor);
                        drawPointList(tempList);
                    }else{
                        // The finally block still runs, so resumeProgress is updated even when the
                        // index does not move.
                        return;
                    }
                    // Later drags compare against this index; setProgress on release recomputes it
                    // from the stored percent.
                    drawPointTimerTask.setIndex(endIndex);
                }catch (Exception e){
                    Log.d("Sunny","截取出错!");
                }finally {
                    resumeProgress = progress;
                }

            }
        }

        /**
         * The first point of the list, and the first after a stroke end, opens a new subpath with
         * moveTo at its c point instead of curving from its p point. E.g. a list starting
         * mid-stroke with two type 2 points moves to the first and curves to the second. A type 3
         * point always takes the switch, and it resets firstPoint so the following stroke starts
         * fresh.
         */
        private void drawPointList(List<PointBean> pointList){
            if (pointList!=null){
                try{
                    for (PointBean pointBean : pointList){
                        if (pointBean != null){
                            if ((!firstPoint && !replayPath.isEmpty()) || pointBean.getEventType() == 3) {
                                paint.setColor(pointBean.getPenColor());
                                switch (pointBean.getEventType()) {
                                    case 1:
                                        pathMoveTo(replayPath, pointBean.getcX(), pointBean.getcY());
                                        break;
                                    case 2:
                                        // 通过贝塞尔曲线进行平滑处理
                                        pathQuadTo(replayPath, pointBean.getpX(), pointBean.getpY(),
                                                pointBean.getcX(), pointBean.getcY());
                                        break;
                                    case 3:
                                        // 第二次执行时,第一次结束调用的绘制方法才起作用
                                        // 补充一个点
                                        cacheCanvas.drawPath(replayPath,paint);
                                        pathComplete(replayPath, pointBean.getpX(), pointBean.getpY(),
                                                pointBean.getcX(), pointBean.getcY());
                                        firstPoint = true;
                                        break;
                                }
                                invalidate();// 重绘
                            } else {
                                //上次即为笔尖抬起的点 则不再平滑连接
                                pathMoveTo(replayPath, pointBean.getcX(), pointBean.getcY());
                                firstPoint = false;
                            }
                        }
                    }
                }catch (Exception e){
                    Log.d("Sunny","画图出错");
                }finally {
                    // Reset so the next call also starts with moveTo, even after an exception.
                    firstPoint = true;
                }
            }
        }
    }

    /**
     * Runs on the Timer thread; run is synchronized on the task, so run and the synchronized pause
     * state it reads are serialized per task.
     */
    private class DrawPointTimerTask extends TimerTask{
        /**
         * Index of the next point in mPointList to post.
         */
        private int index = 0;

        private boolean isPause = false;

        /**
         * Set by resume; the next non-end point flushes replayPath to the cache and moves to it
         * without a curve.
         */
        public boolean needReset = false;//判断是否需要用pathMoveTo 因为快进时路径已被清空

        /**
         * Each tick the clock moves SPEED units, and ticks are PERIOD ms apart; with both 50 the
         * clock gains 50 units every 50 ms.
         */
        private int PERIOD = 50;
        private int SPEED = 50;//倍速

        @Override
        synchronized public void run() {
            if(!isPause){
                try {
                    // The first point is posted on its own without moving the clock.
                    if(index==0){
                        //不执行保留第一个点的初始化
                        PointBean pointBean = mPointList.get(0);
                        Message message = handler.obtainMessage();
                        message.what = UPDATE_POINT;
                        message.obj = pointBean;
                        handler.sendMessage(message);
                        index++;
                    }else{
                        //保留第一个点的初始化
                        PointBean pointBean = mPointList.get(index);
                        // The clock advances first, then every point with cTime at or below it is
                        // posted; e.g. with the clock at start+1000 and points at 980, 995 and
                        // 1010, two are posted and index stops on the third.
                        timeScale += SPEED;
                        while(pointBean.getcTime()<=timeScale){
                            Message message = handler.obtainMessage();
                            message.what = UPDATE_POINT;
                            message.obj = pointBean;
                            handler.sendMessage(message);
                            index++;
                            pointBean = mPointList.get(index);
                        }
                    }
                }catch (Exception e){
                    /**
                     * 指针可能指到了列表之外的点
                     * 捕获一下,等待再执行
                     */
                    timeScale += SPEED;
                }finally {
                    // Percent of the recording elapsed; e.g. timeSpace 20000 and a clock 5000 past
                    // the start give 25. The cast truncates, and completion fires once the
                    // result reaches 100.
                    int progress = (int)((timeScale - firstTimeMills)*100.0f/timeSpace);
                    // The bar is left alone while paused so it does not fight a drag.
                    if(mSeekBar!=null && !isPause){
                        mSeekBar.setProgress(progress);
                    }
                    if(progress>=100){
                        // Paused, not cancelled: dragging the bar back resumes the ticks.
                        isPause = true;

                        if(onPlayCompletedListener!=null){
                            onPlayCompletedListener.onPlayCompleted();
                        }

                    }
                }
            }
        }

        /**
         * Also pauses the sound, so callers need not do both.
         */
        public void pause(){
            isPause = true;
            if(mySoundMannager!=null){
                mySoundMannager.pauseSound();
            }
        }

        /**
         * Resumes the sound from its own position; seeking uses the overload with a progress.
         */
        public void resume(){
            isPause = false;
            needReset = true;
            if(mySoundMannager!=null){
                mySoundMannager.resumeSound();
            }
        }

        public int getIndex(){
            return index;
        }

        public void setIndex(int index){
            this.index = index;
        }

        /**
         * Converts percent to a timestamp before searching; e.g. progress 25 with timeSpace 20000
         * searches for firstTimeMills+5000.
         */
        public int getIndexByProgress(int progress){
            return MyBinarySearch.
                    pointBinarySearch(mPointList,(long)((progress/100.0f)*timeSpace)+firstTimeMills);
        }

        /**
         * Same mapping as getIndexByProgress, but also moves the playback clock so the next tick
         * continues from there.
         */
        public void setProgress(int progress){
            float mProgress = progress/100.0f;
            long playTime = (long)(mProgress*timeSpace);
            timeScale = playTime+firstTimeMills;
            index = MyBinarySearch.pointBinarySearch(mPointList,timeScale);
        }

        /**
         * Runs on the Handler's thread for each posted point.
         */
        private void drawOnePoint(PointBean pointBean){
            if(pointBean==null) return;

            // An end point skips this branch and leaves needReset set, so the first later non-end
            // point still starts fresh.
            if(drawPointTimerTask.needReset&&pointBean.getEventType()!=3){
                drawPointTimerTask.needReset = false;
                cacheCanvas.drawPath(replayPath,paint);
                replayPath.reset();
                pathMoveTo(replayPath,pointBean.getcX(),pointBean.getcY());
                return;
            }

            paint.setColor(pointBean.getPenColor());
            switch (pointBean.getEventType()) {
                case 1:
                    pathMoveTo(replayPath,pointBean.getcX(),pointBean.getcY());
                    break;
                case 2:
                    // 通过贝塞尔曲线进行平滑处理
                    if(isPause) return;
                    pathQuadTo(replayPath,pointBean.getpX(),pointBean.getpY(),
                            pointBean.getcX(),pointBean.getcY());
                    break;
                case 3:
                    // 第二次执行时,第一次结束调用的绘制方法才起作用
                    // 补充一个点
                    cacheCanvas.drawPath(replayPath,paint);
                    pathComplete(replayPath,pointBean.getpX(),pointBean.getpY(),
                            pointBean.getcX(),pointBean.getcY());
                    break;
            }
            invalidate();// 重绘
        }
    }
}
