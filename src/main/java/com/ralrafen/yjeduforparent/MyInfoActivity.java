/*
 * Shows the parent's profile panel: the head photo, a "<child>的<relation>" label, and entries that
 * open settings and other screens, check the version or exit the app. The activity closes itself
 * with the theme's close animation on the back key, on a tap to the right of ll_leftview, or on a
 * leftward fling. The receiver redraws the head photo on "com.prinerio.updateHeadPhoto", and
 * readState shows or hides Marked_image from a per-user, per-child preference flag on every
 * resume. The version check compares the first row of xxy_version with the installed version code,
 * downloads the APK with FinalHttp and then opens the package installer. initListener needs the
 * views found by initUi, and checkVersion needs the list loaded by initData.
 */
package com.ralrafen.yjeduforparent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.UpdateFirmware;
import com.prinerio.myedutohome.myview.CustomDialog;
import com.prinerio.myedutohome.myview.RoundImageView;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.Constants;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class MyInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * The width of ll_leftview is the boundary for tap-to-close in onSingleTapUp.
	 */
	private LinearLayout ll_leftview, myinfo_linear;
	private RoundImageView user_head;
	private TextView user_name;
	private RelativeLayout rl_set, rl_family_ties, rl_use_time, rl_about,
			rl_report, rl_exit;
	private TextView student_card;
	private ImageView Marked_image;
	private TextView check;
	
	// 获取当前位置的触控动作
	private GestureDetector mGestureDetector;
	 private MyBroadcastReceiver myReceiver;

	/**
	 * Both are resource ids read from the theme by initActivityAnim and passed to
	 * overridePendingTransition each time this activity finishes itself.
	 */
	int activityCloseEnterAnimation;
	int activityCloseExitAnimation;

	private DataBaseTool dbTool;
	private List<UpdateFirmware> li_updateFirmware;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_myinfo);
		initActivityAnim();
		onRegisterReceiver();
		initUi();
		initListener();
		initData();

	}

	private void initActivityAnim() {
		// The lookup takes two steps: it first reads the windowAnimationStyle resource id from the
		// theme, then reads the two close-animation attributes from that style. Any attribute that
		// is missing yields 0, which overridePendingTransition treats as no animation.
		TypedArray activityStyle = getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowAnimationStyle });
		int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
		activityStyle.recycle();
		activityStyle = getTheme().obtainStyledAttributes(
				windowAnimationStyleResId,
				new int[] { android.R.attr.activityCloseEnterAnimation,
						android.R.attr.activityCloseExitAnimation });
		activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
		activityCloseExitAnimation = activityStyle.getResourceId(1, 0);
		activityStyle.recycle();
	}

	private void initData() {
		ImageLoader.getInstance().displayImage(
				MyApp.getInstance().currentHeadUrl, user_head,
				MyApp.getInstance().getDisplayImageOptions(R.drawable.default_head));
		// A relation of "其他", null or empty shows "<names>的家长", and any other relation is shown as
		// given; for example, names "小明" with relation "爸爸" give "小明的爸爸".
		String Relation = MyApp.getInstance().currentChildRelation;
		if (Relation != null && !Relation.equals("")) {
			if (Relation.equals("其他")) {
				user_name.setText(
						MyApp.getInstance().currentChildNames + "的"+ "家长");
			}else {
				user_name.setText(
						MyApp.getInstance().currentChildNames + "的"+Relation);
			}
		}else {
			user_name.setText(
					MyApp.getInstance().currentChildNames + "的"+ "家长");
		}
		dbTool = new DataBaseTool(mContext);
		// checkVersion only ever reads element 0 of this list.
		li_updateFirmware = dbTool.selectTableAllData("xxy_version",
				UpdateFirmware.class);
	}

	private void initUi() {
		ll_leftview = (LinearLayout) findViewById(R.id.ll_leftview);
		myinfo_linear = (LinearLayout) findViewById(R.id.myinfo_linear);
		user_head = (RoundImageView) findViewById(R.id.user_head);
		user_name = (TextView) findViewById(R.id.user_name);
		rl_set = (RelativeLayout) findViewById(R.id.rl_set);
		student_card = (TextView) findViewById(R.id.student_card);
		rl_family_ties = (RelativeLayout) findViewById(R.id.rl_family_ties);
		rl_use_time = (RelativeLayout) findViewById(R.id.rl_use_time);
		check = (TextView) findViewById(R.id.check);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_report = (RelativeLayout) findViewById(R.id.rl_report);
		rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);
		Marked_image = (ImageView) findViewById(R.id.Marked_image);

		// The detector gets its events from onTouchEvent below.
		mGestureDetector = new GestureDetector(this, onGestureListener);
	}

	private void initListener() {
		rl_set.setOnClickListener(this);
		student_card.setOnClickListener(this);
		rl_family_ties.setOnClickListener(this);
		rl_use_time.setOnClickListener(this);
		check.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_exit.setOnClickListener(this);
		rl_report.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_set:

			Tool.startOtherActivity(mContext, NewSettingActivity.class);

			break;
		case R.id.student_card:

			Tool.startOtherActivity(mContext, ElectronStudentCardActivity.class);

			break;

		case R.id.rl_family_ties:

			Tool.startOtherActivity(mContext, FamilyTiesActivity.class);

			break;

		case R.id.rl_use_time:

			Tool.startOtherActivity(mContext, UsingTimeActivity.class);

			break;
		case R.id.check:
			checkVersion();//检查版本更新

			break;
		case R.id.rl_about:

			Tool.startOtherActivity(mContext, AboutActivity.class);

			break;
		case R.id.rl_report:

			Tool.startOtherActivity(mContext, FeedbackActivity.class);

			break;
		case R.id.rl_exit:

			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			builder.setMessage(R.string.exit_app_suer).setPositiveButton(

			getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							EMChatManager.getInstance().logout();
							AppManager.getAppManager().exit();
							dialog.cancel();
						}
					}).setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			CustomDialog dialog = builder.create();
			dialog.show();
			break;

		default:
			break;
		}
	}

	/**
	 * 检查版本跟新
	 */
	private void checkVersion() {

		// 1 获取升级版本信息
		if (li_updateFirmware.size() > 0) {
			UpdateFirmware newVersion = li_updateFirmware.get(0);
			// 提示有新版本更新必须用户接受
			int newCode = Integer.parseInt(newVersion.getVersion());
			int clientCode = Tool.getClientVersionCode(mContext);
			if (newCode > clientCode) {
				// 服务器程序有更新，提示用户接受
				isAcceptDialog(newVersion);
			} else {
				showToast("当前已经是最新版!");
			}
		} else {
			showToast("当前已经是最新版!");
		}
	}

	public void isAcceptDialog(final UpdateFirmware newVersion) {
		// The dialog is built on AppManager's current activity, and setCancelable(false) means the
		// back key cannot dismiss it, so the user must pick one of the two buttons.
		new AlertDialog.Builder(AppManager.getAppManager().currentActivity())
				.setTitle("温馨提示：")
				.setCancelable(false)
				.setMessage("检测到新版本，是否马上下载安装?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// 下载新版本
						String apkName = newVersion.getApkUrl().substring(
								newVersion.getApkUrl().lastIndexOf("/") + 1,
								newVersion.getApkUrl().length());
						downloadLastApk(newVersion.getApkUrl(),
								Constants.FILEPATH_CACHE + "/" + apkName);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * Kept so that the progress dialog's cancel button can stop the running download.
	 */
	HttpHandler<File> httpHandler;
	public ProgressDialog proDialog = null;
	/**
	 * True until the first onLoading call sets the dialog's maximum; cancelling resets it so the
	 * next download sets the maximum again.
	 */
	boolean isStart = true;
	public void downloadLastApk(String apkUrl, String savePath) {
		FinalHttp http = new FinalHttp();
		httpHandler = http.download(apkUrl, savePath, new AjaxCallBack<File>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onStart() {
				super.onStart();
				// The dialog is created here, so onLoading and onSuccess depend on onStart having
				// run first.
				proDialog = new ProgressDialog(AppManager.getAppManager()
						.currentActivity());
				proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				proDialog.setTitle("下载安装包");
				proDialog.setButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (httpHandler != null) {
									httpHandler.stop();
									isStart = true;
								}
							}
						});
				proDialog.show();
			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				proDialog.dismiss();
				proDialog = null;
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(t),
						"application/vnd.android.package-archive");
				// FLAG_ACTIVITY_NEW_TASK lets the installer start from whatever activity
				// AppManager reports as current.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppManager.getAppManager().currentActivity().startActivity(i);
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				if (isStart) {
					// Sizes are in KiB: a 5,242,880-byte file gives a maximum of 5120, and
					// 2,621,440 bytes received sets progress to 2560, which is half.
					proDialog.setMax((int) (count / 1024));// 按照服务器返回大小，设置ProgressDialog
					isStart = false;
				}
				proDialog.setProgress((int) (current / 1024));// 随着下载进度增加，ProgressDialog跟着变化
			}
		});
	}

	
	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			// A tap whose x lies beyond ll_leftview's width, in the area outside the panel, closes
			// the activity; the method returns false either way.
			if (e.getX() > ll_leftview.getWidth()) {
				finish();
				overridePendingTransition(activityCloseEnterAnimation,
						activityCloseExitAnimation);
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// A fling that is more vertical than horizontal is ignored. A leftward move of more
			// than 50 px closes the activity (for example, from x 300 to x 200), a rightward move
			// of more than 200 px returns false, and anything in between is consumed without
			// closing.
			if (Math.abs(e1.getX() - e2.getX()) < Math.abs(e1.getY()
					- e2.getY())) {
				return false;
			}
			if (e1.getX() - e2.getX() > 50) {
				finish();
				overridePendingTransition(activityCloseEnterAnimation,
						activityCloseExitAnimation);
				return true;
			} else if (e1.getX() - e2.getX() < -200) {
				return false;
			}

			return true;
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch that reaches the activity goes to the detector, and the method returns true
		// whatever the detector does with it.
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking the repeat count means holding back finishes the activity only once, with the
		// same close animation as the gestures.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(activityCloseEnterAnimation,
					activityCloseExitAnimation);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	 public void onRegisterReceiver() {
	        myReceiver = new MyBroadcastReceiver();
	        IntentFilter filter = new IntentFilter();
	        filter.addAction("com.prinerio.updateHeadPhoto");
	        registerReceiver(myReceiver, filter);
	    }
	 class MyBroadcastReceiver extends BroadcastReceiver {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();
	            if (action.equals("com.prinerio.updateHeadPhoto")) {
					// An empty URL leaves the current image in place rather than falling back to
					// default_head.
					if (!TextUtils.isEmpty(MyApp.getInstance().currentHeadUrl)) {
						ImageLoader.getInstance().displayImage(
								MyApp.getInstance().currentHeadUrl, user_head,
								MyApp.getInstance().getDisplayImageOptions(R.drawable.default_head));
					}
	            } else if (action.equals("EXPENSE_CALENDAR")) {
	            	readState();
	            }
	        }
	    }
	 @Override
	    public void onDestroy() {
	        if (myReceiver != null) {
	            unregisterReceiver(myReceiver);
	        }
	        super.onDestroy();
	    }
	 @Override
	    protected void onResume() {
	    	super.onResume();
	    	// Runs on every resume, so the badge follows any change to the flag made while another
	    	// screen was in front.
	    	readState();
	    }
	 private void readState() {
			// The key joins "studentsidentitycard" with the user id and the child id, so each user
			// and child pair has its own flag; user "u1" with child "c2" reads
			// "studentsidentitycardu1c2", and a missing key reads as false, which hides the badge.
			boolean getbooleanFromSharedPreferences = Tool
					.getbooleanFromSharedPreferences(mContext,
							"studentsidentitycard"+MyApp.getInstance().currentUserId+MyApp.getInstance().currentChildId,
							false);
			if (getbooleanFromSharedPreferences) {
				Marked_image.setVisibility(View.VISIBLE);
			} else {
				Marked_image.setVisibility(View.GONE);
			}
		}
	}
