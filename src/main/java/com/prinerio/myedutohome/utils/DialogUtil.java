/*
 * Builds two custom AlertDialogs sized to 80% of the screen width. One is a cancel/confirm dialog
 * whose confirm action the caller supplies. The other is a single shared, non-cancelable dialog
 * kept in use_dialog until dissDialog releases it. Both cast the given Context to Activity, so
 * they must be called with an Activity.
 */
package com.prinerio.myedutohome.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.prinerio.myedutohome.tool.Tool;
import com.ralrafen.yjeduforparent.R;
import com.ralrafen.yjeduforparent.UsingTimeActivity;

public class DialogUtil {
	/**
	 * Reused across onCreateUseDialog calls, so it keeps the Context it was first built with;
	 * dissDialog nulls it so the next call builds a fresh one.
	 */
	private static Dialog use_dialog;

	public static Dialog onCreateDialog(final Context context, View.OnClickListener listener){
		final Dialog dialog;
		dialog = new AlertDialog.Builder(context).create();

		// show() comes before setContentView and the width change because AlertDialog sets up its
		// own window content when first shown, which would replace a layout set earlier.
		dialog.show();

		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.circle_dele_dialog, null);

		layout.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The confirm button does not dismiss the dialog by itself; the caller's listener must do
		// that if needed.
		layout.findViewById(R.id.confirm_tv).setOnClickListener(listener);

		Activity mActivity = (Activity)context;
		WindowManager m = mActivity.getWindowManager();
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
		// For a 1080-pixel-wide display this gives 864.
		p.width = (int) (d.getWidth() * 0.8);     //宽度设置为屏幕宽度的0.8
		dialog.getWindow().setAttributes(p);

		dialog.setContentView(layout);
		return dialog;

	}

	public static Dialog onCreateUseDialog(final Context context){

		if (use_dialog == null){
			use_dialog = new AlertDialog.Builder(context).create();
		}

		// Each call inflates a new layout and replaces the content, so the dialog and its settings
		// are shared but the button wiring is rebuilt every time.
		use_dialog.show();

		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.use_dialog_layout, null);
		layout.findViewById(R.id.no_dredge).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens UsingTimeActivity without dismissing this dialog.
				Tool.startOtherActivity((Activity)context, UsingTimeActivity.class);
			}
		});

		Activity mActivity = (Activity)context;
		use_dialog.setCancelable(false);
		use_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				boolean flag = false;
				// Back ends the whole process, Home is reported as consumed, and any other key is
				// left to default handling.
				if (keyCode==KeyEvent.KEYCODE_BACK){
					System.exit(0);
				} else if (keyCode==KeyEvent.KEYCODE_HOME){
					flag = true;
				}
				return flag;
			}
		});
		WindowManager m = mActivity.getWindowManager();
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = use_dialog.getWindow().getAttributes();  //获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.8);     //宽度设置为屏幕宽度的0.8
		use_dialog.getWindow().setAttributes(p);

		use_dialog.setContentView(layout);
		return use_dialog;

	}

	public static void dissDialog(){
		if (use_dialog!=null){
			use_dialog.dismiss();
			use_dialog = null;
		}
	}
}
