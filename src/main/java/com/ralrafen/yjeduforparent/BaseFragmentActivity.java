/*
 * Base activity for the app's screens. Each instance registers itself with AppManager and builds a
 * loading dialog during onCreate. The dialog and toast helpers check whether they run on the main
 * looper; if not, they post a message to baseHandler, which repeats the work on the main thread.
 * The class also sends the user to login when a non-login screen restarts with no current user,
 * and hides the soft keyboard on every touch.
 */
package com.ralrafen.yjeduforparent;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerio.chatui.activity.BaseActivity;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.service.MyService;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.Tool;

import java.util.ArrayList;

/**
 * 父亲类activity,用于封装一些Activity所经常使用的基本功能
 * 
 */
public class BaseFragmentActivity extends BaseActivity{

	// 加载动画
	public Animation hyperspaceJumpAnimation;


	/**
	 * What codes handled by baseHandler; BASE_SHOW_MESSAGE carries toast text in obj.
	 */
	private static final int BASE_SHOW_MESSAGE = 0;

	private static final int BASE_SHOW_MYDIALOG = 1;

	private static final int BASE_DISMISS_MYDIALOG = 2;

	private static final int BASE_SET_MYDIALOG_TEXT = 3;

	/**
	 * Set to this in onCreate and null before it; dissJP and the toast handler depend on it.
	 */
	public Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets jumpToLoginActivity and the back handling find and finish this
		// activity.
		AppManager.getAppManager().addActivity(this);
		this.mContext = this;
		// Runs inside onCreate, before a subclass's own onCreate body, so any buildMyProDialog
		// override is used here.
		initMyProgressDialog();
	}
	
	public LayoutInflater baseLayoutInflater;
	
	private void initMyProgressDialog(){
		baseLayoutInflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// The views are inflated and looked up before buildMyProDialog uses dialogView.
		dialogView = baseLayoutInflater.inflate(
				R.layout.paper_progress_dialog_layout, null);
		proImage = (ImageView) dialogView.findViewById(R.id.progress_img);
		proText = (TextView) dialogView.findViewById(R.id.progress_text);
		hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				this, R.anim.paper_loading_anim);

		buildMyProDialog(dialogView);
	}
	
	public Dialog paperProgressDialog;

	public View dialogView;

	public ImageView proImage;

	public TextView proText;
	
	
	public void buildMyProDialog(View contentView) {
		paperProgressDialog = new Dialog(this,
				R.style.paper_loading_dialog) ;

		// The dialog can be closed by the back key but not by a touch outside it.
		paperProgressDialog.setCancelable(true);
		paperProgressDialog.setCanceledOnTouchOutside(false);
		paperProgressDialog.setContentView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public boolean isMyProDialogShowing() {
		if (paperProgressDialog != null && paperProgressDialog.isShowing()) {
			return true;
		}
		return false;
	}

	public void showMyProDialog() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// The message is sent with no obj, so the handler leaves the dialog text unchanged.
			baseHandler.sendEmptyMessage(BASE_SHOW_MYDIALOG);
			return;
		}
		// A second show while the dialog is already showing only logs.
		if (paperProgressDialog != null && !paperProgressDialog.isShowing()) {
			proImage.startAnimation(hyperspaceJumpAnimation);
			paperProgressDialog.show();
		} else {
			Log.v("对话框为null或者对话框正在显示", "yes");
		}
	}

	public void showMyProDialog(String message) {

		if (Looper.myLooper() != Looper.getMainLooper()) {
			baseHandler
					.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MYDIALOG, message));

			return;
		}
		if (paperProgressDialog != null && !paperProgressDialog.isShowing()) {
			if (!TextUtils.isEmpty(message) && proText != null) {
				proText.setText(message);
			}
			proImage.startAnimation(hyperspaceJumpAnimation);
			paperProgressDialog.show();
		} else {
			Log.v("对话框为null或者对话框正在显示", "yes");
		}
	}

	public void setMyProDialogText(String message) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			baseHandler.sendMessage(baseHandler
					.obtainMessage(BASE_SET_MYDIALOG_TEXT, message));
			return;
		}
		if (paperProgressDialog != null && !paperProgressDialog.isShowing()
				&& !TextUtils.isEmpty(message) && proText != null) {
			proText.setText(message);
		}
	}

	public void dismissMyProDialog() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			baseHandler.sendEmptyMessage(BASE_DISMISS_MYDIALOG);
			return;
		}
		// The animation is cleared before dismissing, mirroring how showMyProDialog starts it.
		if (paperProgressDialog != null && paperProgressDialog.isShowing()) {
			proImage.clearAnimation();
			paperProgressDialog.dismiss();
		} else {
			Log.v("对话框为null或者对话框已被隐藏", "yes");
		}
	}

	/**
	 * Created during activity construction, so it runs messages on the main thread where the
	 * dialog and toasts must be touched.
	 */
	private Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BASE_SHOW_MESSAGE: {
				String content = (String) msg.obj;
				// Concatenating with "" turns a null obj into the text "null" instead of failing.
				Toast.makeText(mContext, "" + content,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case BASE_SHOW_MYDIALOG: {
				String message = (String) msg.obj;
				if (paperProgressDialog != null
						&& !paperProgressDialog.isShowing()) {
					if (!TextUtils.isEmpty(message) && proText != null) {
						proText.setText(message);
					}
					proImage.startAnimation(hyperspaceJumpAnimation);
					paperProgressDialog.show();
				} else {
					Log.v("对话框为null或者对话框正在显示", "yes");
				}
				break;
			}
			case BASE_DISMISS_MYDIALOG: {
				if (paperProgressDialog != null
						&& paperProgressDialog.isShowing()) {
					proImage.clearAnimation();
					paperProgressDialog.dismiss();
				} else {
					Log.v("对话框为null或者对话框已被隐藏", "yes");
				}
				break;
			}
			case BASE_SET_MYDIALOG_TEXT: {
				String messageContent = (String) msg.obj;
				if (paperProgressDialog != null
						&& paperProgressDialog.isShowing()
						&& !TextUtils.isEmpty(messageContent) && proText != null) {
					proText.setText(messageContent);
				}
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Checks at most 30 running services, comparing each class name to MyService's full name.
	 */
	public boolean isWorked() {
		ActivityManager myManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		java.util.List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i)
					.service.getClassName()
					.toString()
					.equals("com.prinerio.myedutohome.service.MyService")) {
				return true;
			}
		}
		return false;
	}

	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Applies to every screen except LoginActivity, and triggers when currentUserId is null or
		// empty.
		if (!getClass().getName().equals(LoginActivity.class.getName()) && TextUtils.isEmpty(MyApp.getInstance()
				.currentUserId))
			jumpToLoginActivity();
	}

	public void jumpToLoginActivity() {
		try {
			// Does nothing when AppManager holds no activity or the top one is LoginActivity or
			// SetAddressBySelfActivity. Otherwise it starts login if needed, closes the other
			// screens, resets app data, stops MyService and logs out. Any exception is silently
			// ignored.
			if (!AppManager.getAppManager().isEmpty()
					&& !AppManager
							.getAppManager()
							.currentActivity()
							.getClass()
							.getName()
							.equals(LoginActivity.class.getName())
					&& !AppManager
							.getAppManager()
							.currentActivity()
							.getClass()
							.getName()
							.equals(SetAddressBySelfActivity.class
									.getName())) {	// 进入选择学校的页面不退出当前应用，选择学校是为登录作准备
				if (!AppManager.getAppManager().isHaveActivity(
						LoginActivity.class)) {
					Tool.startOtherActivity(AppManager.getAppManager()
							.currentActivity(), LoginActivity.class);
				}
				// 除登陆界面之外都关闭
				AppManager.getAppManager().exitOtherActivity(
						LoginActivity.class);

				// clear data
				MyApp.getInstance().reSetData();
				Intent intent = new Intent(AppManager.getAppManager()
						.currentActivity(), MyService.class);
				AppManager.getAppManager().currentActivity()
						.stopService(intent);
				MyApp.getInstance().logout(null);
			}
		} catch (Exception e) {

		}
	}


	@Override
	public void onBackPressed() {
		// The super call finishes the activity; this activity is also passed to
		// AppManager.finishActivity.
		super.onBackPressed();
		AppManager.getAppManager().finishActivity(this);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	/**
	 * Handles only the shared line_back row; subclasses that handle more views, such as
	 * AddressBookActivity, override this.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_back:
			AppManager.getAppManager().finishActivity(this);
			break;		
		default:
			break;
		}
	}
	
	/**
	 * @Title: showToast
	 * @Description: 主线程Toast
	 * @param text
	 * @return void 返回类型
	 */
	public void showToast(String text) {
		// Always posted, even on the main thread, so the toast appears on a later pass of the
		// message loop.
		baseHandler.sendMessage(baseHandler
				.obtainMessage(BASE_SHOW_MESSAGE, text));
	}
	
	/**
	 * @Title: showToast
	 * @Description: 主线程Toast,显示资源字符串
	 * @param resId
	 */
	public void showToast(int resId) {
		baseHandler.sendMessage(baseHandler
				.obtainMessage(BASE_SHOW_MESSAGE, getResources().getString(resId)));
	}

	/**
	 * @Title: getResourcesString
	 * @Description: 获取本地资源字符串
	 * @param resId
	 * @return String 返回类型
	 */
	public String getResourcesString(int resId) {
		return getResources().getString(resId);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs on every touch before normal dispatch, so tapping anywhere hides the soft keyboard.
		dissJP();
		return super.dispatchTouchEvent(ev);
	}



	/**
	 * @Title： dissJP
	 * @Description：隐藏软件盘
	 */
	public void dissJP() {
		InputMethodManager imm = (InputMethodManager) ((Activity)mContext).getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		 if (isOpen) {
		 	// Hiding needs the focused view's window token; with no focused view, nothing is
		 	// hidden.
		 	if((Activity)mContext !=null && ((Activity)mContext).getCurrentFocus() !=null && ((Activity)mContext).getCurrentFocus().getWindowToken() !=null )
		 	{
		 		imm.hideSoftInputFromWindow(((Activity)mContext).getCurrentFocus().getWindowToken(), 0);
		 	}
		 }
	}
	
}
