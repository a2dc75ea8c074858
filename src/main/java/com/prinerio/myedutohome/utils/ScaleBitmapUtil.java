/*
 * Forwards each call unchanged to the player module's ScaleBitmapUtil, so both packages share one
 * implementation and any change in behaviour belongs there.
 */
package com.prinerio.myedutohome.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * 读取图片转为适当的尺寸；与播放器模块的com.prinerio.myplay.util.ScaleBitmapUtil相同
 */
public class ScaleBitmapUtil {

	public static Bitmap getViewBitmap(View v, Context context, int width) {
		return com.prinerio.myplay.util.ScaleBitmapUtil.getViewBitmap(v, context, width);
	}

	public static boolean saveBitmap2file(Bitmap bmp, String filepath) {
		return com.prinerio.myplay.util.ScaleBitmapUtil.saveBitmap2file(bmp, filepath);
	}

	/**
	 * Arguments and results pass through untouched, including any null or false result.
	 */
	public static Bitmap decodeSampledBitmapFromResource(String imgFilePath, int reqWidth, int reqHeight) {
		return com.prinerio.myplay.util.ScaleBitmapUtil.decodeSampledBitmapFromResource(imgFilePath, reqWidth,
				reqHeight);
	}
}
