/*
 * Builds a confirmation dialog from a fixed layout. The Builder collects a message resource and up
 * to two button labels with listeners, and create() inflates the layout, fills it and returns a
 * dialog that is not yet shown. A button whose label was never set is hidden, and when no resource
 * id was given the message stays as the layout has it.
 */
package com.prinerio.myedutohome.myview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrafen.yjeduforparent.R;

/**
 * 带提示文字和"确定""取消"两个按钮的确认对话框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		/**
		 * A string resource id; 0 means unset.
		 */
		private int message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(int message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.custom_dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom_normal, null);
			TextView tv_message = (TextView) layout.findViewById(R.id.tv_dialog_message);
			Button btn_positive = (Button) layout.findViewById(R.id.btn_dialog_positive);
			Button btn_negative = (Button) layout.findViewById(R.id.btn_dialog_negative);
			if (message != 0) {
				tv_message.setText(message);
			}
			if (positiveButtonText != null) {
				btn_positive.setText(positiveButtonText);
				// The click only calls the listener with this dialog and BUTTON_POSITIVE, so
				// closing the dialog is left to the listener. The listener field is read at click
				// time, so a later setPositiveButton on the same builder changes it but not the
				// label.
				btn_positive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					}
				});
			} else {
				btn_positive.setVisibility(View.GONE);
			}
			if (negativeButtonText != null) {
				btn_negative.setText(negativeButtonText);
				btn_negative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (negativeButtonClickListener != null) {
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					}
				});
			} else {
				btn_negative.setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
