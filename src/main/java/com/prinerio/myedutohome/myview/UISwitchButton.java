/*
 * A CheckBox that adds no behaviour of its own: each constructor only passes its arguments to
 * CheckBox, so checking, drawing and clicks work as in CheckBox.
 */
package com.prinerio.myedutohome.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮：选中为开，未选中为关
 */
public class UISwitchButton extends CheckBox {

	public UISwitchButton(Context context) {
		super(context);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UISwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
