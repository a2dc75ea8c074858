/*
 * The Builder holds a context and a content view, and create() turns them into a dialog with the
 * custom_dialog theme that closes on a touch outside it.
 */
package com.prinerio.myedutohome.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ralrafen.yjeduforparent.R;

/**
 * 显示调用者给出的视图的对话框(如选择头像的"拍照""相册")，点对话框外面即关闭
 */
public class IndividualCustomDialog extends Dialog {

	public IndividualCustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Each call makes a new dialog around the view given to setContentView, so that view must
		 * be set before calling.
		 */
		public IndividualCustomDialog create() {
			IndividualCustomDialog dialog = new IndividualCustomDialog(context, R.style.custom_dialog);
			dialog.setContentView(contentView);
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
	}
}
