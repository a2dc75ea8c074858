/*
 * Measures like a normal LinearLayout and keeps the resulting height so it can be read later
 * through getmHeight.
 */
package com.prinerio.myedutohome.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 记录自身测量高度的LinearLayout(复合题拖动分隔条时用来计算可拖动的范围)
 */
public class AutoMeasureLinearlayout extends LinearLayout {

	private int mHeight;

	public AutoMeasureLinearlayout(Context context) {
		super(context);
	}

	public AutoMeasureLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Stays 0 until the first measure pass; after that it holds the most recent value.
		mHeight = getMeasuredHeight();
	}

	/**
	 * @return 最近一次测量的高度
	 */
	public int getmHeight() {
		return mHeight;
	}
}
