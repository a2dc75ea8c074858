/*
 * Base for exam screens. It removes the window title and swaps the inherited progress dialog for
 * one whose back key is always consumed. When user cancel is allowed, the back key also dismisses
 * the dialog and finishes the activity. resetMyProDialogText builds a new dialog with fresh text,
 * but only while none is on screen. A static collect-book flag is shared by every instance.
 */
package com.ralrafen.yjeduforparent;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseExamActivity extends BaseFragmentActivity {

	/**
	 * Static, so one value is shared by all instances and subclasses for the life of the process.
	 */
	private static boolean isCollectBook = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, so it comes before
		// super.onCreate and any subclass setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	private boolean isMyDialogUserCancel = false;

	@Override
	public void buildMyProDialog(View contentView) {
		// The base onCreate calls this override through initMyProgressDialog, so every exam screen
		// gets this variant. With isMyDialogUserCancel false, the back key is swallowed and the
		// dialog stays open.
		paperProgressDialog = new Dialog(this, R.style.paper_loading_dialog) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// 允许用户取消时，返回键同时关闭对话框和页面
					if (isMyDialogUserCancel) {
						dismiss();
						finish();
					}
					handled = true;
				} else {
					handled = super.onKeyDown(keyCode, event);
				}
				return handled;
			}
		};
		paperProgressDialog.setCancelable(true);
		paperProgressDialog.setCanceledOnTouchOutside(false);
		paperProgressDialog.setContentView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void resetMyProDialogText(String message) {
		// Leaves everything unchanged for an empty message, a dialog not yet built, or a dialog
		// currently showing.
		if (message == null || message.length() <= 0 || paperProgressDialog == null
				|| paperProgressDialog.isShowing()) {
			return;
		}

		if (paperProgressDialog != null) {
			paperProgressDialog = null;
		}

		if (dialogView != null) {
			dialogView = null;
		}

		// Replaces dialogView, proImage and proText, so later show calls animate and update the
		// new views.
		dialogView = baseLayoutInflater.inflate(
				R.layout.paper_progress_dialog_layout, null);
		proImage = (ImageView) dialogView.findViewById(R.id.progress_img);
		proText = (TextView) dialogView.findViewById(R.id.progress_text);
		proText.setText(message);
		if (dialogView != null) {
			buildMyProDialog(dialogView);
		}
	}

	public static boolean isCollectBook() {
		return isCollectBook;
	}

	public static void setCollectBook(boolean isCollectBook) {
		BaseExamActivity.isCollectBook = isCollectBook;
	}

	public boolean isMyDialogUserCancel() {
		return isMyDialogUserCancel;
	}

	public void setMyDialogUserCancel(boolean isMyDialogUserCancel) {
		this.isMyDialogUserCancel = isMyDialogUserCancel;
	}

}
