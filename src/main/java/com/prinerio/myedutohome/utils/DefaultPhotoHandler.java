/*
 * Turns raw image bytes into a fixed-size photo file using the sizes in a PhotoConfig. The bytes
 * are decoded and downsampled toward the screen size, rotated 90 degrees when isVer() is set,
 * scaled to the config's scale size, centre-cropped to the trim size, scaled to the final photo
 * size, and saved as a JPEG. getPhoto returns the final bitmap after saving it, while
 * getHandledPhoto returns only the saved path and recycles every bitmap. getRealPhoto writes a
 * default output size back into the shared config the first time none is set.
 */
package com.prinerio.myedutohome.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class DefaultPhotoHandler implements IPhotoHandler {

	private PhotoConfig mConfig;

	/**
	 * Default output width in pixels, multiplied by savedInch when that is positive.
	 */
	private static final int PIC_WIDTH_INCH = 295;

	private static final int PIC_HEIGHT_INCH = 413;

	public DefaultPhotoHandler(PhotoConfig config) {
		this.mConfig = config;
	}

	private Bitmap getOrigenalPhoto(byte[] imgByte, boolean isRotate,
			int screenWidth, int screenHeight) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels, which
			// is used to pick the sample size.
			newOpts.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length,
					newOpts);
			newOpts.inJustDecodeBounds = false;
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;
			// Integer ratios of image to screen size; the larger one becomes inSampleSize. For
			// 3264x2448 on a 720x1280 screen, wp is 4 and hp is 1, so the sample size is 4.
			int wp = w / screenWidth;
			int hp = h / screenHeight;

			int pp = 1;
			if (wp > 1 || hp > 1) {
				if (wp > hp) {
					pp = wp;
				} else {
					pp = hp;
				}
				newOpts.inSampleSize = pp;
			}
			bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length,
					newOpts);

			Matrix matrix = new Matrix();
			if (isRotate) {
				matrix.setRotate(90);
				Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				// The rotated copy is a new bitmap, so the unrotated one is freed at once.
				bitmap.recycle();
				bitmap = rotateBitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	public PhotoConfig getConfig() {
		return mConfig;
	}

	/**
	 * 获取处理好的照片
	 * 
	 * @param sourcePhotoByte
	 * @param screenWidth
	 *            当前屏幕Width px
	 * @param screeMaxLength
	 *            当前屏幕高度 px
	 * @return
	 */
	@Override
	@Deprecated
	public Bitmap getPhoto(byte[] sourcePhotoByte, int screenWidth,
			int screeMaxLength) {
		// 获取原始图片
		Bitmap origenalBitmap = getOrigenalPhoto(sourcePhotoByte,
				mConfig.isVer(), screenWidth, screeMaxLength);
		// 对原始图片进行截取
		Bitmap trimedPhoto = getTrimedPhoto(origenalBitmap);
		// 对截取图进行缩放
		Bitmap returnPhoto = getRealPhoto(trimedPhoto);
		savePhoto(returnPhoto);
		// Only the intermediates that are not the returned bitmap are recycled, since the scale
		// and crop calls can hand back their input unchanged.
		if (origenalBitmap != returnPhoto)
			BitmapUtils.recycleBitmap(origenalBitmap);
		if (trimedPhoto != returnPhoto)
			BitmapUtils.recycleBitmap(trimedPhoto);
		return returnPhoto;
	}

	@Override
	public String getHandledPhoto(byte[] sourcePhotoByte, int screenWidth,
			int screeMaxLength) {
		// 获取原始图片
		Bitmap origenalBitmap = getOrigenalPhoto(sourcePhotoByte,
				mConfig.isVer(), screenWidth, screeMaxLength);
		// 对原始图片进行截取
		Bitmap trimedPhoto = getTrimedPhoto(origenalBitmap);
		// 对截取图进行缩放
		Bitmap returnPhoto = getRealPhoto(trimedPhoto);
		String path = savePhoto(returnPhoto);
		// Only the path leaves this method, so all three bitmaps are freed, the returned one
		// included.
		BitmapUtils.recycleBitmap(origenalBitmap);
		BitmapUtils.recycleBitmap(trimedPhoto);
		BitmapUtils.recycleBitmap(returnPhoto);
		System.gc();
		return path;
	}

	/**
	 * 缩放后居中截取照片
	 * 
	 * @return
	 */
	private Bitmap getTrimedPhoto(Bitmap bitmap) {
		Bitmap temp = Bitmap.createScaledBitmap((bitmap),
				mConfig.getScaleWidth(), mConfig.getScaleHeight(), true);
		// Centre-crop offsets. For a 600x800 scale and a 400x600 trim, both offsets are 100. The
		// trim size must not exceed the scale size, or createBitmap gets a negative origin or runs
		// past the edge.
		int startX = (temp.getWidth() / 2) - (mConfig.getTrimWidth() / 2);
		int startY = (temp.getHeight() / 2) - (mConfig.getTrimHeight() / 2);
		return Bitmap.createBitmap(temp, startX, startY,
				mConfig.getTrimWidth(), mConfig.getTrimHeight());
	}

	/**
	 * 获取返回照片，按实际照片长宽返回
	 * 
	 * @return
	 */
	private Bitmap getRealPhoto(Bitmap bitmap) {
		int width = mConfig.getPhotoWidth();
		int height = mConfig.getPhotoHeight();
		// With no configured size, savedInch 2 gives 590x826, and no savedInch gives 295x413. The
		// result is stored in the config so later calls reuse it.
		if (width <= 0 || height <= 0) {
			if (mConfig.getSavedInch() > 0) {
				width = (int) (PIC_WIDTH_INCH * mConfig.getSavedInch());
				height = (int) (PIC_HEIGHT_INCH * mConfig.getSavedInch());
			} else {
				width = PIC_WIDTH_INCH;
				height = PIC_HEIGHT_INCH;
			}
			mConfig.setPhotoWidth(width);
			mConfig.setPhotoHeight(height);
		}
		return Bitmap.createScaledBitmap((bitmap), width, height, true);
	}

	/**
	 * 保存处理好的照片
	 * 
	 * @param returnPhoto
	 */
	private String savePhoto(Bitmap returnPhoto) {
		String path = mConfig.getImgPath();
		FileOutputStream stream = null;
		ByteArrayOutputStream bos = null;
		try {
			if (TextUtils.isEmpty(path)) {
				// The fallback name has second resolution, so two saves in the same second write
				// to the same file.
				path = new StringBuffer(Environment
						.getExternalStorageDirectory().getAbsolutePath())
						.append("/").append("cunzhao").append("/")
						.append(DateFormat.format("yyyyMMddhhmmss", new Date()).toString()).append(".jpg")
						.toString();
			}
			File file = new File(path);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			stream = new FileOutputStream(file);
			bos = new ByteArrayOutputStream();
			// JPEG at quality 95 is compressed in memory first and then written in one call.
			returnPhoto.compress(Bitmap.CompressFormat.JPEG, 95, bos);
			stream.write(bos.toByteArray());
			stream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			path = null;
		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		} finally {
			// A failed close also counts as a failed save and nulls the path.
			if (stream != null)
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
					path = null;
				}
			if (bos != null)
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		// Null is returned if writing failed.
		return path;
	}

}
