/*
 * Loads bitmaps from files, resources or existing bitmaps at an exact target size, and estimates a
 * bitmap's memory size. The loaders first read only the image bounds and pick an integer sample
 * size from the target size. They then decode the reduced image, scale it exactly to the target
 * width and height, and recycle the intermediate bitmap.
 */
package com.prinerio.myedutohome.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Arrays;

/**
 *    功能说明：此类提供bitmap的读取、缩放功能。
 */
public class BitmapUtils {

	/**
	 * 获取适应后的图片。
	 *
	 * @param fileName 图片本地路径
	 * @param ImageWith 图片需要缩放的的大小宽
	 * @param imageHeight 图片需要缩放的的大小高
	 * @return 适应后的图片
	 */
	public static Bitmap getAdjustedImage(String fileName, int ImageWith,
			int imageHeight) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		// 设置只是解码图片的边距
		options.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels;
		// calculateSimpleSize reads them.
		BitmapFactory.decodeFile(fileName, options);
		// 此处应该先设置options再进行计算缩放比例
		options.inSampleSize = calculateSimpleSize(options, ImageWith,
				imageHeight);
		// 设置为false，进行图片的真实编码
		options.inJustDecodeBounds = false;
		// 创建减容后的图片
		Bitmap newImage = BitmapFactory.decodeFile(fileName, options);
		// A missing or undecodable file gives no image.
		if (newImage == null) {
			return null;
		}
		// 创建减容且缩放后的图片
		Bitmap scaleImage = Bitmap.createScaledBitmap(newImage, ImageWith,
				imageHeight, true);
		// 回收newImage
		if (scaleImage != newImage) {
			// createScaledBitmap can return the same object when the size already matches, and
			// recycling it then would recycle the result.
			recycleBitmap(newImage);
		}
		return scaleImage;
	}

	public static Bitmap getAdjustedImage(int imageId, int imageWith,
			int imageHeight, Context context) {
		// 获取options
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 设置只是解码图片的边距
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), imageId, options);
		// 此处应该先设置options再进行计算缩放比例
		options.inSampleSize = calculateSimpleSize(options, imageWith,
				imageHeight);
		// 设置为false，进行图片的真实编码
		options.inJustDecodeBounds = false;
		Bitmap newImage = BitmapFactory.decodeResource(context.getResources(),
				imageId, options);
		Bitmap scaleImage = Bitmap.createScaledBitmap(newImage, imageWith,
				imageHeight, true);
		if (scaleImage != newImage) {
			recycleBitmap(newImage);
		}
		return scaleImage;
	}

	/**
	 * 对Bitmap进行缩放
	 * 
	 * @param imageSrc
	 *            原始Bitmap
	 */
	public static Bitmap getAdjustedImage(Bitmap imageSrc, int newImageWith,
			int newImageHeight) {
		// The source bitmap is not recycled; the caller still owns it.
		Bitmap scaleImage = Bitmap.createScaledBitmap(imageSrc, newImageWith,
				newImageHeight, true);
		return scaleImage;
	}

	/**
	 * 回收Bitmap
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/**
	 * 计算适应目标大小的采样比例
	 */
	private static int calculateSimpleSize(BitmapFactory.Options options,
			int ImageWith, int imageHeight) {
		final int width = options.outWidth;
		final int height = options.outHeight;
		// Takes the smallest of the two target sides and the two source sides.
		final int minTemp = getMin(ImageWith, imageHeight, width, height);
		int simpleSize = 1;

		// Example: a 200x100 target from an 800x600 image has minimum 100, the target height, so
		// the sample size is round(600/100) = 6. When a source side is smallest, as with a 50x40
		// image, it stays 1. Equal target sides take the width branch.
		if (minTemp == ImageWith) {

			simpleSize = Math.round((float) width / ImageWith);

		} else if (minTemp == imageHeight) {

			simpleSize = Math.round((float) height / imageHeight);

		}
		return simpleSize;
	}

	/**
	 * 计算最小值
	 */
	private static int getMin(int... a) {

		// Sorts the array built for this varargs call, so the caller's values are untouched.
		Arrays.sort(a);
		return a[0];
	}

	@SuppressWarnings("deprecation")
	public static float calcBitmapBytes(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap.Config config = bitmap.getConfig();
		int bitByteCount = 0;
		// Bytes per pixel are taken as 4, 2 or 1 by config; any other config leaves the count at
		// 0.
		switch (config) {
		case ARGB_8888:
			bitByteCount = w * h * 4;
			break;
		case ARGB_4444:
			bitByteCount = w * h * 2;
			break;
		case ALPHA_8:
			bitByteCount = w * h * 1;
			break;
		}
		// Example: 100x100 ARGB_8888 gives 40000, then 40000 / 1048576 / 8 ≈ 0.0048.
		float fByteKB = bitByteCount / (1024f * 1024f) / 8f;
		return fByteKB;
	}
}
