/*
 * Adds no behaviour to ClearEditText; each constructor only passes its arguments up, so the class
 * can be used under its own name in layouts.
 */
package com.prinerio.myedutohome.myview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带删除图标的搜索输入框，行为同ClearEditText
 */
public class EditTextWithDel extends ClearEditText {

	public EditTextWithDel(Context context) {
		super(context);
	}

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
