/*
 * A TextView showing elapsed time as mm:ss, advanced by a java.util.Timer once a second. The timer
 * task increments the counters and posts an empty message, and the Handler formats the text on the
 * thread that created it. startTime restarts from zero with a fresh timer; pause and resume only
 * flip a flag the task checks.
 */
package com.prinerio.myplay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.prinerio.myplay.util.DensityUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MyChronometer extends TextView {
	Handler mHandler = new Handler() {
		String m, s;

		public void handleMessage(Message msg) {

			// Zero-pads each part: minute 3 and second 7 show "03:07"; minutes of 100 or more show
			// in full.
			if (minute < 10)
				m = "0" + minute;

			else
				m = String.valueOf(minute);
			if (second < 10)
				s = "0" + second;
			else
				s = String.valueOf(second);
			MyChronometer.this.setText(m + ":" + s);

			// Fires on every refresh once minute is at or past the limit, e.g. each tick from
			// 10:00 on.
			if (minute >= MAX_RECORD_TIME && mListener != null)
				mListener.onTimePast();
		}
	};
	int second = 0, minute = 0;//秒, 分钟
	private Timer timer;
	private MyTimerTask timerTask;
	public static final int MAX_RECORD_TIME = 10;
	private OnTimePastListener mListener;

	public MyChronometer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setText("00:00");
		this.setGravity(Gravity.CENTER);
	}

	public MyChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setText("00:00");
		this.setGravity(Gravity.CENTER);
	}

	public MyChronometer(Context context) {

		super(context);
		this.setText("00:00");
		setTextSize(DensityUtil.sp2px(getContext(), 5));
		this.setGravity(Gravity.CENTER);
	}

	class MyTimerTask extends TimerTask {

		public boolean isPause = false;

		@Override
		public void run() {
			// A paused task still runs each second but counts nothing.
			if (isPause)
				return;
			second++;
			if (second >= 60) {
				second = 0;
				minute++;
			}
			mHandler.sendEmptyMessage(0);
		}

	}

	public void setOnTimePastListener(OnTimePastListener listener) {
		mListener = listener;
	}

	public interface OnTimePastListener {

		public void onTimePast();
	}

	public void startTime() {
		stopTime();
		second = 0;
		minute = 0;
		timer = new Timer();
		timerTask = new MyTimerTask();
		// First tick one second after start, then every second; a cancelled Timer can't be reused,
		// hence the new one.
		timer.schedule(timerTask, 1000, 1000);

	}

	public void pauseTime() {
		if (timerTask != null)
			timerTask.isPause = true;

	}

	public void resumeTime() {
		if (timerTask != null)
			timerTask.isPause = false;

	}

	public void stopTime() {
		if (timerTask != null)
			timerTask.cancel();
		if (timer != null)
			timer.cancel();
	}

	public void resetTime() {
		second = 0;
		minute = 0;
		stopTime();
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * 125 seconds gives minute 2, second 5, shown as "02:05"; getTime turns this back into 125.
	 */
	public void setTimeBySecond(long second) {
		this.second = (int) (second % 60);
		this.minute = (int) (second / 60);
		mHandler.sendEmptyMessage(0);
	}
	/** 
	* 计时单位s
	*/ 
	public int getTime(){
		return minute*60+second;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopTime();
		mHandler.removeCallbacksAndMessages(null);
		
	}
	
	
}
