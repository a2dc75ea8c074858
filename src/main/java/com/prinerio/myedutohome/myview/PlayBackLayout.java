/*
 * Playback screen built in code: a full-size PlayBackView with a translucent control bar over its
 * bottom edge. The bar holds a play/pause button and a replay button side by side above a SeekBar.
 * PlayBackView receives the SeekBar and the bar itself, plus the point data, sound manager and
 * background bitmap. Button taps reach onClick, which asks PlayBackView whether it is paused to
 * choose resume or pause and swaps the icon. When playback finishes, the completion callback posts
 * message 0 to handler, which shows the play icon. Detaching from the window releases
 * PlayBackView's resources.
 */
package com.prinerio.myedutohome.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.prinerio.myedutohome.method.MySoundMannager;
import com.prinerio.myedutohome.model.PointListBean;
import com.ralrafen.yjeduforparent.R;

public class PlayBackLayout extends FrameLayout implements View.OnClickListener{
	private ImageView btn_playOrPause;
	private ImageView btn_showByOnce;
	private LinearLayout speedLayout;
	private LinearLayout bottomLayout;
	private Context mContext;
	private PlayBackView playBackView;
	private SeekBar seekBar;
	
	public PlayBackLayout(Context context, PointListBean pointListBean, MySoundMannager mannager, Bitmap bg) {
		super(context);
		mContext = context;
		initView(pointListBean, mannager, bg);
	}
	
	private void initView(PointListBean pointListBean, MySoundMannager mannager, Bitmap bg){
		seekBar = new SeekBar(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 20, 0, 20);
		seekBar.setLayoutParams(params);
		btn_playOrPause = new ImageView(mContext);
		btn_playOrPause.setClickable(true);
		btn_playOrPause.setAdjustViewBounds(true);// 保持宽高比不变
		LinearLayout.LayoutParams p1= new LinearLayout.LayoutParams(30, 30);
		p1.weight = 1;
		btn_playOrPause.setOnClickListener(this);
		btn_playOrPause.setLayoutParams(p1);
		btn_showByOnce = new ImageView(mContext);
		btn_showByOnce.setClickable(true);
		btn_showByOnce.setAdjustViewBounds(true);
		LinearLayout.LayoutParams p2= new LinearLayout.LayoutParams(30, 30);
		p2.weight = 1;
		btn_showByOnce.setOnClickListener(this);
		btn_showByOnce.setLayoutParams(p2);
		speedLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams speedLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		speedLayoutParams.setMargins(0, 24, 0, 24);
		speedLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Weight sum 2 with weight 1 on each button gives each one half of the row.
		speedLayout.setWeightSum(2);
		speedLayout.setLayoutParams(speedLayoutParams);
		speedLayout.addView(btn_playOrPause);
		speedLayout.addView(btn_showByOnce);
		bottomLayout = new LinearLayout(mContext);
		bottomLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams pa = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		pa.gravity = Gravity.BOTTOM;
		bottomLayout.setLayoutParams(pa);// 放在底部
		bottomLayout.setPadding(12, 12, 12, 12);
		bottomLayout.setBackgroundColor(Color.parseColor("#b0000000"));// 半透明背景
		bottomLayout.addView(speedLayout);
		bottomLayout.addView(seekBar);
		playBackView = new PlayBackView(mContext, pointListBean, mannager, seekBar, bg, bottomLayout);
		LayoutParams playBackViewParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		playBackView.setLayoutParams(playBackViewParams);
		
		// handler is a field initializer, which runs before the constructor body, so it is already
		// set when this listener is created.
		playBackView.setOnPlayCompletedListener(new PlayBackView.OnPlayCompletedListener() {
			
			@Override
			public void onPlayCompleted() {
				handler.sendEmptyMessage(0);
			}

		});
		// playBackView is added first and bottomLayout second, so the control bar is drawn on top
		// of the playback area.
		this.addView(playBackView);
		this.addView(bottomLayout);
		btn_showByOnce.setImageResource(R.drawable.obnu);
		// Starts with the icon shown while playing; onClick swaps it to btn_play on pause and back
		// to btn_pause_replay on resume.
		btn_playOrPause.setImageResource(R.drawable.btn_pause_replay);
	}
	
	@Override
	public void onClick(View v) {
		try {
			ImageView button = (ImageView) v;
			if(button == btn_playOrPause){
				if(playBackView.isPauseReplay()){
					btn_playOrPause.setImageResource(R.drawable.btn_pause_replay);
					playBackView.resume();
				}else {
					btn_playOrPause.setImageResource(R.drawable.btn_play);
					playBackView.pause();
				}
			}else if (button == btn_showByOnce) {
				playBackView.replayByOnce();
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		playBackView.releaseResource();
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this view, so the icon
	 * change runs there whatever thread calls onPlayCompleted; only what == 0 is handled.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				btn_playOrPause.setImageResource(R.drawable.btn_play);
			}
		}
		
	};
}
