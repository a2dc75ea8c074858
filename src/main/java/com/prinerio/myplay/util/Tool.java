/*
 * Delegates to DensityUtil.dip2px, so both give the same rounding.
 */
package com.prinerio.myplay.util;

import android.content.Context;

/**
 * 播放器的工具方法
 */
public class Tool {

	public static int dip2px(Context context, int dpValue) {
		return DensityUtil.dip2px(context, dpValue);
	}
}
