/*
 * Frees the pixel memory of a drawable's bitmap. It does nothing for a null drawable, a drawable
 * without a bitmap, or a bitmap already recycled.
 */
package com.prinerio.myedutohome.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * 回收BitmapDrawable中的图片
 */
public class RecycleBitmapDrawableUtil {

	public static void recycledBitmapDrawable(BitmapDrawable drawable) {
		if (drawable == null)
			return;
		Bitmap bitmap = drawable.getBitmap();
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}
}
