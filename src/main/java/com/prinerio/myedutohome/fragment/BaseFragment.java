/*
 * Gives fragments a shared loading dialog with a spinning image and optional text, plus toasts, a
 * running-service check and a login redirect. onCreate stores the host activity as mContext and
 * builds the dialog once, so every other member needs onCreate to have run first. The show and
 * dismiss methods act directly when called on the main thread. From any other thread they post a
 * message to baseHandler, whose handleMessage repeats the same checks. Toasts always go through
 * the handler.
 */
package com.prinerio.myedutohome.fragment;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrafen.yjeduforparent.BaseFragmentActivity;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;

/**
 * 描述：
 * 所有fragment都继承的父类；所有公共的操作都写在这里<p>
 *
 * 对话框:菊花<p>
 */
public class BaseFragment extends Fragment
{

	/**
	 * Filled by initMyProgressDialog; these view and animation fields stay null until onCreate
	 * runs.
	 */
	public LayoutInflater baseLayoutInflater; //专用于初始化弹出式对话框的适配器
	public Dialog paperProgressDialog; //公用的弹出式对话框：菊花
	public Context mContext; //当前的上下文实例对象
	public View dialogView; //自定义的对话框视图
	public ImageView proImage; //菊花对话框的菊花
	public TextView proText; //菊花对话框的文字
	public Animation hyperspaceJumpAnimation; //菊花对话框里头的旋转动画（菊花旋转动画）

	/**
	 * Message codes read by the switch in baseHandler; msg.obj carries the toast text or dialog
	 * text where one is needed.
	 */
	private static final int BASE_SHOW_MESSAGE = 0; //基类（父类）是否显示：Toast
	private static final int BASE_SHOW_MYDIALOG = 1; //基类（父类）自定义弹出式对话框：菊花
	private static final int BASE_DISMISS_MYDIALOG = 2; //基类（父类）自定义弹出式对话框
	/**
	 * Built with the no-argument constructor, so it dispatches on the looper of the thread that
	 * constructs the fragment; the off-main-thread paths rely on that being the main thread.
	 */
	private Handler baseHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case BASE_SHOW_MESSAGE: //基类（父类）是否显示：Toast
					String content = (String) msg.obj;
					// Concatenating with an empty string turns a null obj into the text "null"
					// instead of passing null to makeText.
					Toast.makeText(mContext, "" + content, Toast.LENGTH_SHORT).show();
					break;

				case BASE_SHOW_MYDIALOG: //基类（父类）自定义弹出式对话框：菊花

					// Null when posted by the no-argument showMyProDialog; TextUtils.isEmpty(null)
					// is true, so the previous text is kept.
					String message = (String) msg.obj;
					// A second show request while the dialog is up is only logged, so repeated
					// calls never stack dialogs or restart the animation.
					if (paperProgressDialog != null && !paperProgressDialog.isShowing())
					{
						// 更换文字内容
						if (!TextUtils.isEmpty(message) && proText != null)
						{
							proText.setText(message);
						}

						// 加载动态数据
						proImage.startAnimation(hyperspaceJumpAnimation);

						// 显示自定义对话框
						paperProgressDialog.show();

					} else
					{
						Log.v("对话框为null或者对话框正在显示", "yes");
					}

					break;

				case BASE_DISMISS_MYDIALOG: //基类（父类）自定义弹出式对话框

					// Dismissing a dialog that is already hidden or was never built is only
					// logged, so repeated dismiss calls have no further effect.
					if (paperProgressDialog != null && paperProgressDialog.isShowing())
					{
						// 清除动画
						proImage.clearAnimation();

						// 让Dialog消失
						paperProgressDialog.dismiss();

					} else
					{
						Log.v("对话框为null或者对话框已被隐藏", "yes");
					}

					break;
			}

			super.handleMessage(msg);
		}
	};


	/**
	 * 所有公共的东西都在这里写
	 *
	 * @param savedInstanceState
	 */

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// mContext must be assigned before initMyProgressDialog, because the inflater, animation
		// and Dialog are all built from it.
		super.onCreate(savedInstanceState);

		// 赋值上下文
		mContext = getActivity();

		// 实例化公用的弹出式Dialog对话框：菊花
		initMyProgressDialog();
	}


	/**
	 * 子类必须实现这个方法，把视图全部填充到里头去，然后把这个界面的显示的视图返回
	 *
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// Fragment returns null here by default, so subclasses override this method to supply
		// their own layout.
		return super.onCreateView(inflater, container, savedInstanceState);

	}


	/**
	 * 获取service的运行状态
	 *
	 * @return
	 */

	public boolean isWorked()
	{
		// Only the first 30 running services reported by ActivityManager are scanned, so a match
		// beyond that count gives false.
		ActivityManager myManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		java.util.List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++)
		{

			// Matches on the fully qualified class name; an empty list falls through to false.
			if (runningService.get(i).service.getClassName().toString()
					.equals("com.prinerio.myedutohome.service.MyService"))
			{
				return true;
			}
		}
		return false;
	}


	/**
	 * 跳转到登录界面
	 */
	public void jumpToLoginActivity()
	{
		// When the host is not a BaseFragmentActivity, or getActivity() is null before attach, the
		// call does nothing.
		if (getActivity() instanceof BaseFragmentActivity)
		{
			((BaseFragmentActivity) getActivity()).jumpToLoginActivity();
		}
	}


	/**
	 * 初始化公用的弹出式Dialog对话框：菊花
	 */

	private void initMyProgressDialog()
	{
		//获取到一个用于初始化视图的适配器
		baseLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		//初始化对话框的视图
		dialogView = baseLayoutInflater.inflate(R.layout.paper_progress_dialog_layout, null);

		//初始化图片里头的菊花
		proImage = (ImageView) dialogView.findViewById(R.id.progress_img);

		//初始化文字
		proText = (TextView) dialogView.findViewById(R.id.progress_text);

		//初始化菊花旋转动画
		hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.paper_loading_anim);

		//建造对话框
		buildMyProDialog(dialogView);
	}


	/**
	 * 建造对话框
	 *
	 * @param contentView
	 */

	public void buildMyProDialog(View contentView)
	{
		// 自定义一个背景框（一般都是）
		paperProgressDialog = new Dialog(mContext, R.style.paper_loading_dialog);

		// 可以取消（返回键），但点击范围外不会消失
		paperProgressDialog.setCancelable(true);
		paperProgressDialog.setCanceledOnTouchOutside(false);

		// layout布局设置
		paperProgressDialog.setContentView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}


	/**
	 * 返回菊花对话框的显示状态
	 *
	 * @return
	 */
	public boolean isMyProDialogShowing()
	{
		// False both when the dialog was never built and when it is hidden.
		if (paperProgressDialog != null && paperProgressDialog.isShowing())
		{
			return true;
		}
		return false;
	}


	/**
	 * 显示菊花对话框：使用默认的提示文字
	 */

	public void showMyProDialog()
	{
		// 判断当前线程是否是主线程（UI线程）
		if (Looper.myLooper() != Looper.getMainLooper())
		{
			// 如果不是，那么使用handler机制，向主线程发送消息

			baseHandler.sendEmptyMessage(BASE_SHOW_MYDIALOG);

		} else
		{
			// Unlike the String overload, this path keeps whatever text the dialog currently
			// shows.
			if (paperProgressDialog != null && !paperProgressDialog.isShowing())
			{
				// 加载动态数据
				proImage.startAnimation(hyperspaceJumpAnimation);

				// 显示自定义对话框
				paperProgressDialog.show();

			} else
			{
				Log.v("对话框为null或者对话框正在显示", "yes");
			}

		}

	}


	/**
	 * 显示菊花对话框：使用自定义的文字
	 */

	public void showMyProDialog(String message)
	{
		// 判断当前线程是否是主线程（UI线程）
		if (Looper.myLooper() != Looper.getMainLooper())
		{
			// 如果不是，那么使用handler机制，向主线程发送消息

			baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MYDIALOG, message));

		} else
		{
			// An empty or null message leaves the current text in place, so custom text persists
			// across later calls. For example, showMyProDialog("Saving"), then a dismiss, then
			// showMyProDialog() shows "Saving" again.
			if (paperProgressDialog != null && !paperProgressDialog.isShowing())
			{
				// 更换文字内容
				if (!TextUtils.isEmpty(message) && proText != null)
				{
					proText.setText(message);
				}

				// 加载动态数据
				proImage.startAnimation(hyperspaceJumpAnimation);

				// 显示自定义对话框
				paperProgressDialog.show();

			} else
			{
				Log.v("对话框为null或者对话框正在显示", "yes");
			}
		}

	}


	/**
	 * 隐藏菊花对话框
	 */

	public void dismissMyProDialog()
	{
		// 判断当前线程是否是主线程（UI线程）
		if (Looper.myLooper() != Looper.getMainLooper())
		{
			// 如果不是，那么使用handler机制，向主线程发送消息

			baseHandler.sendEmptyMessage(BASE_DISMISS_MYDIALOG);

		} else
		{

			// The animation is cleared before dismissing, so the image stops spinning while the
			// dialog is hidden.
			if (paperProgressDialog != null && paperProgressDialog.isShowing())
			{
				// 清除动画
				proImage.clearAnimation();

				// 让Dialog消失
				paperProgressDialog.dismiss();

			} else
			{
				Log.v("对话框为null或者对话框已被隐藏", "yes");
			}
		}

	}


	/**
	 * 显示Toast提示
	 *
	 * @param msg
	 */

	public void showToast(String msg)
	{
		// Always posted, even from the main thread, so the toast appears only after the current
		// main-thread work returns.
		baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MESSAGE, msg));
	}


	/**
	 * 根据资源Id查找资源内容，并显示
	 *
	 * @param rId
	 */

	public void showToast(int rId)
	{
		// The resource string is resolved on the calling thread before posting; getResources needs
		// the fragment to be attached to an activity.
		baseHandler.sendMessage(baseHandler.obtainMessage(BASE_SHOW_MESSAGE, getResources().getString(rId)));
	}

}
