/*
 * Plays a recorded lesson archive whose path arrives in the launching intent's "file" extra.
 * onCreate shows the replay layout and starts a background thread that unzips the archive into a
 * temp directory. When unzipping ends, a ZIP_DATE message returns control to the main-thread
 * handler, which reads the lesson and property files, rejects versions it cannot play, fills in an
 * intro header and then builds the playback controls around a PlayBackView. The header fades out
 * when touched, when the lesson has no header, or when lesson data is missing, and PlayBackView
 * reports the end of playback through a listener that posts WEIKE_PLAY_COMPLETE. The back key
 * returns a VOIDE_LOOK flag to the caller.
 */
package com.prinerio.myplay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerio.myplay.BaseWriteView.OnPlayCompletedListener;
import com.prinerio.myplay.constants.Constants;
import com.prinerio.myplay.model.MyWeikeModel;
import com.prinerio.myplay.model.WeikeProperty;
import com.prinerio.myplay.util.DensityUtil;
import com.prinerio.myplay.util.ReadWriteFileUtil;
import com.prinerio.myplay.util.ScaleBitmapUtil;
import com.prinerio.myplay.util.Tool;
import com.prinerio.myplay.util.ZipUtil;

import java.io.File;

public class ShowViewActivity extends Activity implements OnClickListener {
	/**
	 * Message codes read by handler; each is sent with sendEmptyMessage, so only the what field
	 * carries meaning.
	 */
	private static final int WEIKE_PLAY_COMPLETE = 0;
	private static final int HIDE_LASTWATCH = 1;
	private static final int SET_LASTWATCH = 3;
	private static final int HEAD_PLAY_COMPLETE = 4;
	private static final int ZIP_DATE = 5;

	private LinearLayout bottomLayout;
	private PlayBackView playBackView;
	private LinearLayout playBackViewLayout;
	private SeekBar seekBar;
	private LinearLayout speedLayout;
	private ImageView btn_playOrPause;
	private ImageView btn_showByOnce;
	private MyChronometer myChronometer;

	private LinearLayout lastWatchLayout;
	private TextView tv_lastwatch;
	private TextView tv_close;
	private TextView tv_switch;
	/**
	 * Resume position: holds milliseconds until SET_LASTWATCH divides it in place into whole
	 * seconds, the unit later passed to setLastWatchTime and switchPlay.
	 */
	private int lastWatchScale;

	private RelativeLayout ll_headOfWeike;
	private TextView tv_head_title;
	private TextView tv_head_teacher;
	private TextView tv_head_studygoal;
	private ImageView iv_weikehead_logo;

	private LinearLayout ll_replayLayout;
	/**
	 * Result code sent back with VOIDE_LOOK when the back key closes the screen.
	 */
	private int RESULT_CODE = 11;
	/**
	 * Viewing flag returned to the caller: "1" once playback has run to the end, "3" when the
	 * screen opens or a resume position is set.
	 */
	private String VOIDE_LOOK = "3";
	/**
	 * Set on first completion and not cleared here; it lets the next play press restart from a
	 * cleared screen.
	 */
	private boolean isComplete;
	private Animation alphaHide;
	/**
	 * Archive path from the "file" extra, read by the unzip thread and by initWeike.
	 */
	private String mFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFilePath = getIntent().getStringExtra("file");
		// Without a non-empty path no layout is inflated and nothing else is set up.
		if (mFilePath != null && !mFilePath.equals("")) {
			setContentView(R.layout.activity_replay);
			initAnima();
			initWeikeHead();
			VOIDE_LOOK = "3";
			// Keeps the display on for the whole playback.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	private void initAnima() {
		alphaHide = new AlphaAnimation(1.0f, 0.0f);
		// One-second fade; fill-after holds the header at zero alpha afterwards, because its
		// visibility is never set to GONE.
		alphaHide.setDuration(1000);
		alphaHide.setFillAfter(true);
	}

	private void initWeikeHead() {
		try {
			FrameLayout frame_replay = (FrameLayout) findViewById(R.id.frame_replay);
			// Any touch on the frame skips the header; the listener removes itself, so this path
			// sends the skip at most once.
			frame_replay.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					handler.sendEmptyMessage(HEAD_PLAY_COMPLETE);
					v.setOnTouchListener(null);
					return true;
				}
			});
			ll_headOfWeike = (RelativeLayout) findViewById(R.id.ll_weikehead);
			ll_headOfWeike.setVisibility(View.GONE);
			tv_head_title = (TextView) ll_headOfWeike.findViewById(R.id.tv_head_title);
			// The old logo is deleted before unzipping so one left by an earlier archive is not
			// shown for an archive that has none.
			File file = new File(Constants.logoFilePath);
			if (file.exists()) {
				file.delete();
			}
			// Unzipping runs off the main thread; ZIP_DATE hands control back to the handler,
			// which runs on the main thread because it was created with the activity.
			new Thread(new Runnable() {
				@Override
				public void run() {
					ZipUtil.unZipFileWithPassword(mFilePath, Constants.tempFileDir);
					handler.sendEmptyMessage(ZIP_DATE);
				}
			}).start();
		} catch (Exception e) {
			Log.d("Sunny", e.getMessage());
		}
	}

	/**
	 * Reads the unpacked lesson and property files, closes the screen for files it cannot play,
	 * and decides whether the header is shown or skipped.
	 */
	private void zipFileDate() {
		// 读取微课数据
		MyWeikeModel myWeike = ReadWriteFileUtil.readPointDataFromFile(Constants.pointFilePath,
				MyWeikeModel.class, ShowViewActivity.this);
		// 读取课件属性
		WeikeProperty weikeProperty = ReadWriteFileUtil.readPointDataFromFile(
				Constants.propertyFilePath, WeikeProperty.class, ShowViewActivity.this);
		if (weikeProperty == null) {
			Toast.makeText(ShowViewActivity.this, "暂不支持播放此版本文件", Toast.LENGTH_SHORT).show();
			finish();
			return;
		} else {
			// An app version name of 0 or less, or a file version above 1, rejects the file; for
			// example fileVersion "1.2" gives 1 < 1.2 and the screen closes, while "1" or "0.9"
			// passes.
			if (Float.parseFloat(getVersion()) <= 0
					|| Float.parseFloat("1") < Float.parseFloat(weikeProperty.getGeneral().fileVersion)) {
				Toast.makeText(ShowViewActivity.this, "暂不支持播放此版本文件", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		// Missing lesson data skips the header and goes straight to the controls.
		if (myWeike == null) {
			handler.sendEmptyMessage(HEAD_PLAY_COMPLETE);
		} else {
			tv_head_title.setText(weikeProperty.getCourse().title);
			tv_head_teacher = (TextView) ll_headOfWeike.findViewById(R.id.tv_head_teacher);
			tv_head_studygoal = (TextView) ll_headOfWeike.findViewById(R.id.tv_head_studygoal);
			iv_weikehead_logo = (ImageView) ll_headOfWeike.findViewById(R.id.iv_weikehead_logo);
			tv_head_teacher.setText(myWeike.getOwnerName());
			tv_head_studygoal.setText(weikeProperty.getCourse().learnGoal);
			// Logo is decoded sampled to about 100dp square; a null result, as when the archive
			// had no logo, leaves the image view unchanged.
			Bitmap logoBitmap = ScaleBitmapUtil.decodeSampledBitmapFromResource(Constants.logoFilePath,
					DensityUtil.dip2px(ShowViewActivity.this, 100), DensityUtil.dip2px(ShowViewActivity.this, 100));
			if (logoBitmap != null) {
				iv_weikehead_logo.setImageBitmap(logoBitmap);
			}
			File pointFile = new File(Constants.pointFilePath);
			pointFile.delete();
			// Lessons flagged without a header skip it at once; otherwise it stays until touched.
			if (!myWeike.isHeadShow()) {
				handler.sendEmptyMessage(HEAD_PLAY_COMPLETE);
			} else {
				ll_headOfWeike.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 获取当前应用的版本名
	 * 
	 * @return 当前应用的版本号
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return (version);
		} catch (Exception e) {
			e.printStackTrace();
			// "0" makes the version check in zipFileDate reject the file.
			return ("0");
		}
	}

	/**
	 * Builds the seek bar, button row and resume popup in code and places them with the
	 * PlayBackView into the inflated layout; called only after zipFileDate has accepted the file.
	 */
	private void initWeike(String zipFilePath) {

		ll_replayLayout = (LinearLayout) findViewById(R.id.ll_replay);

		seekBar = new SeekBar(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.height = Tool.dip2px(this, 20);
		params.setMargins(0, 20, 0, 10);
		seekBar.setLayoutParams(params);

		btn_playOrPause = new ImageView(this);
		btn_playOrPause.setClickable(true);
		btn_playOrPause.setAdjustViewBounds(true);
		int mSize = Tool.dip2px(this, 20);
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(mSize, mSize);
		p1.weight = 1f;
		btn_playOrPause.setOnClickListener(this);
		btn_playOrPause.setLayoutParams(p1);

		btn_showByOnce = new ImageView(this);
		btn_showByOnce.setClickable(true);
		btn_showByOnce.setAdjustViewBounds(true);
		LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(mSize, mSize);
		p2.weight = 1f;
		btn_showByOnce.setOnClickListener(this);
		btn_showByOnce.setLayoutParams(p2);

		myChronometer = new MyChronometer(this);
		LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		p3.weight = 1f;
		myChronometer.setLayoutParams(p3);

		speedLayout = new LinearLayout(this);
		LinearLayout.LayoutParams speedLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		speedLayoutParams.setMargins(0, 24, 0, 24);
		speedLayoutParams.height = Tool.dip2px(this, 20);
		speedLayout.setGravity(Gravity.CENTER_VERTICAL);
		speedLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Weight sum 3 with weight 1 on each of the three children splits the row into equal
		// thirds.
		speedLayout.setWeightSum(3);
		speedLayout.setLayoutParams(speedLayoutParams);
		speedLayout.addView(btn_playOrPause);
		speedLayout.addView(btn_showByOnce);
		speedLayout.addView(myChronometer);

		initLastWatchLayout(zipFilePath);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		// Add order fixes the vertical stack: resume popup on top, then the button row, then the
		// seek bar.
		bottomLayout.addView(lastWatchLayout);
		bottomLayout.addView(speedLayout);
		bottomLayout.addView(seekBar);

		// PlayBackView receives the seek bar, chronometer, popup and play button so it can update
		// them itself during playback.
		playBackView = new PlayBackView(this, zipFilePath, seekBar, bottomLayout, myChronometer, lastWatchLayout,
				btn_playOrPause);
		ViewGroup.LayoutParams playBackViewParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		playBackView.setLayoutParams(playBackViewParams);
		// Completion is posted to handler, so the reset below runs as a queued message.
		playBackView.setOnPlayCompletedListener(new OnPlayCompletedListener() {
			@Override
			public void onPlayCompleted() {
				handler.sendEmptyMessage(WEIKE_PLAY_COMPLETE);
			}
		});

		playBackViewLayout = (LinearLayout) findViewById(R.id.ll_playbackview);
		playBackViewLayout.addView(playBackView);
		// 播放一次按钮
		btn_showByOnce.setImageResource(R.drawable.obnu);
		// 暂停回播
		btn_playOrPause.setImageResource(R.drawable.btn_pause_replay);

	}

	private void initLastWatchLayout(String zipFilePath) {
		// Inflated without a parent; it stays hidden until SET_LASTWATCH finds a position of at
		// least one second.
		lastWatchLayout = (LinearLayout) View.inflate(this, R.layout.popup_lastwatch, null);

		tv_lastwatch = (TextView) lastWatchLayout.findViewById(R.id.tv_lastwatch);
		tv_close = (TextView) lastWatchLayout.findViewById(R.id.tv_close);
		tv_switch = (TextView) lastWatchLayout.findViewById(R.id.tv_switch);
		// Both text buttons share onClick, which tells them apart by id in its catch branch.
		tv_close.setOnClickListener(this);
		tv_switch.setOnClickListener(this);

		lastWatchLayout.setVisibility(View.GONE);

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == WEIKE_PLAY_COMPLETE) {
				isComplete = true;
				btn_playOrPause.setImageResource(R.drawable.btn_play);
				lastWatchLayout.setVisibility(View.GONE);
				// Rewinds the player and bar so the next play press starts from the beginning.
				playBackView.reSet();
				seekBar.setProgress(0);
				VOIDE_LOOK = "1";
			} else if (msg.what == HIDE_LASTWATCH) {
				lastWatchLayout.setVisibility(View.GONE);
			} else if (msg.what == SET_LASTWATCH) {
				// Milliseconds to seconds, then minute and second; for example 125000 becomes 125
				// and shows "2:5", seconds not zero-padded. Under 1000 ms gives 0 and the popup
				// stays hidden.
				lastWatchScale = lastWatchScale / 1000;
				VOIDE_LOOK = "3";
				if (lastWatchScale >= 1) {
					String second = String.valueOf(lastWatchScale % 60);
					String minute = String.valueOf(lastWatchScale / 60);
					tv_lastwatch.setText("您上次观看到:" + minute + ":" + second);
					lastWatchLayout.setVisibility(View.VISIBLE);
					playBackView.setLastWatchTime(lastWatchScale);
				}

			} else if (msg.what == HEAD_PLAY_COMPLETE) {
				ll_headOfWeike.startAnimation(alphaHide);
				// Looked up here: a touch may skip the header before initWeike has run.
				findViewById(R.id.ll_replay).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
			} else if (msg.what == ZIP_DATE) {
				// HEAD_PLAY_COMPLETE queued inside zipFileDate is handled only after this message
				// returns. A file zipFileDate refuses closes the screen, and no player is built.
				zipFileDate();
				if (!isFinishing()) {
					initWeike(mFilePath);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		try {
			// The cast throws ClassCastException for the close and switch TextViews, which routes
			// those clicks to the catch block.
			ImageView button = (ImageView) v;
			if (button == btn_playOrPause) {
				if (playBackView.isPauseReplay()) {
					// After a finished run with the drawing index back at 0, clear the canvas and
					// restart the sound before resuming, so playback starts over rather than
					// continuing.
					if (isComplete && playBackView.mReplayMannager.drawPointTimerTask.getIndex() == 0) {
						playBackView.mReplayMannager.mClearSrceam();
						playBackView.mySoundMannager.playSound();
					}
					btn_playOrPause.setImageResource(R.drawable.btn_pause_replay);
					playBackView.resumePlay();
					myChronometer.resumeTime();
					Toast.makeText(ShowViewActivity.this, "恢复播放", Toast.LENGTH_SHORT).show();
				} else {
					btn_playOrPause.setImageResource(R.drawable.btn_play);
					playBackView.pausePlay();
					myChronometer.pauseTime();
					Toast.makeText(ShowViewActivity.this, "暂停播放", Toast.LENGTH_SHORT).show();
				}
			} else if (button == btn_showByOnce) {
				// Delegates the single-pass replay entirely to PlayBackView.
				playBackView.replayByOnce();
			}

		} catch (Exception e) {
			// 非图片按钮（关闭、切换）的点击在此处理
			if (v.getId() == R.id.tv_close) {
				lastWatchLayout.setVisibility(View.GONE);
			} else if (v.getId() == R.id.tv_switch) {
				// Jumps to the stored resume position, already converted to seconds by
				// SET_LASTWATCH.
				playBackView.switchPlay(lastWatchScale);
				lastWatchLayout.setVisibility(View.GONE);
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			// Caller reads "1" or "3" to learn whether the lesson was watched to the end.
			intent.putExtra("VOIDE_LOOK", VOIDE_LOOK);
			setResult(RESULT_CODE, intent);
			finish();
		}

		return false;
	}

}
