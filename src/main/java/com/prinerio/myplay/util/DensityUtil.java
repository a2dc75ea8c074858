/*
 * Converts dp and sp to pixels by the display density, adding 0.5 to round. For example, 3 dp at
 * density 1.5 is 4.5, plus 0.5 gives 5.
 */
package com.prinerio.myplay.util;

import android.content.Context;

/**
 * dp、sp与像素的换算
 */
public class DensityUtil {

	public static int dip2px(Context context, int dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, int spValue) {
		return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
