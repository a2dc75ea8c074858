/*
 * Loads an image file at reduced size and re-encodes it as JPEG at falling quality until it fits a
 * KB limit, then returns the decoded result. getimage first reads only the bounds to choose
 * inSampleSize, then decodes the image and passes the bitmap to compressImage; the one-argument
 * form uses a 100 KB limit.
 */
package com.yaojianwechat.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩：先按尺寸缩小（长边约800像素），再降低JPEG质量直到不超过指定大小
 */
public class CompressImg {

	private static final int DEFAULT_SIZE_KB = 100;

	public static Bitmap getimage(String srcPath) {
		return getimage(srcPath, DEFAULT_SIZE_KB);
	}

	/**
	 * @param size 最大的大小（KB）
	 */
	public static Bitmap getimage(String srcPath, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int w = options.outWidth;
		int h = options.outHeight;
		int be = 1;
		// The factor uses integer division: 3000x2000 gives 3000/800 = 3, and a 1599-pixel long
		// side gives 1, so no subsampling.
		if (w > h && w > 800)
			be = w / 800;
		else if (w <= h && h > 800)
			be = h / 800;
		options.inSampleSize = be;
		options.inJustDecodeBounds = false;
		return compressImage(BitmapFactory.decodeFile(srcPath, options), size);
	}

	private static Bitmap compressImage(Bitmap image, int size) {
		// A failed decode, such as a missing file, arrives here as null and is returned unchanged.
		if (image == null)
			return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// The size is compared in whole KB by integer division, so 103000 bytes counts as 100 KB.
		// Quality steps 100, 90, … down to 10 and stops there even if the data is still too large.
		while (baos.size() / 1024 > size && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// The JPEG bytes are decoded back into a new Bitmap, so the encoded size fits the limit
		// but the in-memory bitmap does not shrink to match.
		return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
	}
}
