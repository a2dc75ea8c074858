/*
 * Produces bitmaps for display while keeping memory down: it snapshots views, writes bitmaps as
 * PNG, and decodes images from resources, loose files or a thumbnail extracted from a course zip.
 * Sampled decoding reads only the bounds, picks a sample size, then decodes. The zip readers
 * extract "mthumbs.png" into Constants.tempFileDir, read Constants.imgFilePath and delete it, so
 * they share one temporary path and must not overlap. zoomImage works on its own thread and
 * reports through a Handler message.
 */
package com.prinerio.myplay.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.prinerio.myplay.R;
import com.prinerio.myplay.constants.Constants;
import com.yaojianwechat.tool.CompressImg;
import com.yaojianwechat.tool.FormatTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 
 *功能：读取图片转为适当的尺寸，防止OOM 
 */
public class ScaleBitmapUtil  {

	/**
	 * 通过View的绘图缓存把View转换成Bitmap，缓存为空时返回默认图片。
	 */
	public static Bitmap getViewBitmap(View v, Context context ,int width) {

		// Returns null if copying the cache runs out of memory, and falls back to the default_img
		// resource when the view yields no drawing cache.
		Bitmap bitmap = null;

		v.setDrawingCacheEnabled(true);
		// 获取View缓冲区
		try {
			if (v.getDrawingCache() != null) {
				// The cache is copied because the finally block destroys it, which would otherwise
				// leave the returned bitmap unusable.
				bitmap = Bitmap.createBitmap(v.getDrawingCache());
			} else {
				bitmap = ((BitmapDrawable) context.getResources().getDrawable(
						R.drawable.default_img)).getBitmap();
			}

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			// 清除缓存
			v.setDrawingCacheEnabled(false);
			v.destroyDrawingCache();
		}
		return bitmap;
	}

	/**
	 * 利用 Bitmap 的 compress 方法和 File 类的输出流，把位图以 PNG 格式写入指定文件。参数 100
	 * 表示不压缩质量。
	 */
	public static boolean saveBitmap2file(Bitmap bmp, String filepath) {
		// PNG is lossless, so the quality of 100 does not change the output. Returns false if the
		// file cannot be created or opened, otherwise the result of compress.
		Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
		int quality = 100;
		OutputStream stream = null;
		try {
			File file = new File(filepath);
			// 检查是否存在同名文件夹
			CheckFile.checkFileIsDir(file);
			
			if(!file.exists())
			{
				file.createNewFile();
			}
			
			stream = new FileOutputStream(filepath);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return bmp.compress(format, quality, stream);

	}

	/**
	 * 读取位于Drawable的图片。将图片按指定宽高缩放返回。
	 * 
	 * @param context
	 * @param resId
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap readScaleBitmapFromResource(Context context, int resId,
			int reqWidth, int reqHeight) {
		Bitmap bitmap;
		try {
			bitmap = ScaleBitmapUtil.decodeSampledBitmapFromResource(context,
					resId, reqWidth, reqHeight);
		} catch (Exception e) {
			bitmap = null;
			Toast.makeText(context, "读取失败" , Toast.LENGTH_SHORT).show();
		}
		return bitmap;
	}

	/**
	 * 读取imgPath的图片并进行缩放处理，读取后删除该文件
	 * 
	 */
	public static Bitmap readScaleBitmapFromFile(Context context,
			String imgPath, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		try {
			boolean flag = false;
			File file = new File(imgPath);
			// Comparing against false is true when the file does not exist, which gives null
			// without a toast.
			if (file.exists() == flag) {
				bitmap = null;
			} else {
				bitmap = ScaleBitmapUtil.decodeSampledBitmapFromResource(
						imgPath, reqWidth, reqHeight);
				// The source file is deleted after decoding, so each path can be read only once.
				file.delete();
			}
		} catch (Exception e) {
			bitmap = null;
			Toast.makeText(context, "读取失败", Toast.LENGTH_SHORT).show();

		}
		return bitmap;
	}

	/**
	 * 读取背景图片,不压缩
	 * 需要读取zip包里的名字为mthumbs.png图片。解压到temp文件夹，返回读取图片。
	 * 
	 * @param context
	 * @param zipPath
	 * @return 读取成功返回图片，不成功返回null。
	 */
	public static Bitmap readBackGroundFromZipFile(Context context, String zipPath) {
		Bitmap bitmap;
		try {
			// The extraction result is not checked; success is judged only by whether
			// Constants.imgFilePath exists afterwards.
			ZipUtil.unZipSingleFileWithPassword(Constants.zipFileDir + zipPath,
					Constants.tempFileDir, "mthumbs.png");

			boolean flag = false;

			File file = new File(Constants.imgFilePath);
			if (file.exists() == flag) {
				bitmap = null;
			} else {
				// Decoded at full size with no sampling, so a large thumbnail costs its full pixel
				// memory.
				bitmap = BitmapFactory.decodeFile(Constants.imgFilePath);
				file.delete();
			}
		} catch (Exception e) {
			bitmap = null;
			Toast.makeText(context, "读取失败" , Toast.LENGTH_SHORT).show();

		}
		return bitmap;
	}

	/**
	 * 读取背景图片,压缩到适合的大小
	 * 需要读取zip包里的名字为mthumbs.png图片。解压到temp文件夹，返回读取图片。
	 * 
	 * @param context
	 * @param zipPath
	 * @return 读取成功返回图片，不成功返回null。
	 */
	public static Bitmap readScaleBackGroundFromZipFile(Context context,
			String zipPath) {
		Bitmap bitmap;
		try {
			ZipUtil.unZipSingleFileWithPassword(Constants.zipFileDir + zipPath,
					Constants.tempFileDir, "mthumbs.png");

			boolean flag = false;

			File file = new File(Constants.imgFilePath);
			if (file.exists() == flag) {
				bitmap = null;
			} else {
				// The fileitem_img_width dimension bounds both width and height, giving a square
				// target; getDimension returns pixels as a float, which the cast truncates.
				bitmap = ScaleBitmapUtil.decodeSampledBitmapFromResource(
						Constants.imgFilePath,
						(int) context.getResources().getDimension(
								R.dimen.fileitem_img_width),
						(int) context.getResources().getDimension(
								R.dimen.fileitem_img_width));

				file.delete();
			}
		} catch (Exception e) {
			bitmap = null;
			Toast.makeText(context, "读取失败", Toast.LENGTH_SHORT).show();
		}
		return bitmap;
	}

	/**
	 * 读取背景图片,自定义大小
	 * 需要读取zip包里的名字为mthumbs.png图片。解压到temp文件夹，返回读取图片。
	 */
	public static Bitmap readScaleBackGroundFromZipFile(Context context,
			String zipPath, int reqWidth, int reqHeight) {
		Bitmap bitmap;
		try {
			ZipUtil.unZipSingleFileWithPassword(Constants.zipFileDir + zipPath,
					Constants.tempFileDir, "mthumbs.png");
			boolean flag = false;
			File file = new File(Constants.imgFilePath);
			if (file.exists() == flag) {
				bitmap = null;
			} else {
				bitmap = ScaleBitmapUtil.decodeSampledBitmapFromResource(
						Constants.imgFilePath, reqWidth, reqHeight);
				file.delete();
			}
		} catch (Exception e) {
			bitmap = null;
			Toast.makeText(context, "读取失败", Toast.LENGTH_SHORT).show();
		}
		return bitmap;
	}

	/**
	 * 读取图片Bitmap的File
	 */
	public static File readScaleBitmapFileFromZip(Context context,
			String zipPath) {
		// Unlike the background readers, zipPath is used as given, without the
		// Constants.zipFileDir prefix, and the extracted file is left in place for the caller.
		File mFile = null;
		try {
			ZipUtil.unZipSingleFileWithPassword(zipPath,
					Constants.tempFileDir, "mthumbs.png");
			mFile = new File(Constants.imgFilePath);
			if (mFile.exists() == false) {
				mFile = null;
			}
		} catch (Exception e) {
			mFile = null;
			Toast.makeText(context, "读取失败", Toast.LENGTH_SHORT).show();
		}
		
		return mFile;
	}
	
	/**
	 * @param context
	 * @param resId
	 * @param reqWidth 指定的宽
	 * @param reqHeight 指定的高
	 * @return
	 */
	public static Bitmap decodeSampledBitmapFromResource(Context context,
			int resId, int reqWidth, int reqHeight) {
		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, no pixel memory is allocated; only outWidth and outHeight
		// are filled in for the next step.
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), resId,
				options);
	}

	public static Bitmap decodeSampledBitmapFromResource(String imgFilePath,
			int reqWidth, int reqHeight) {
		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgFilePath, options);
		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imgFilePath, options);
	}

	/**
	 * Example: a 2000x1000 image with a 500x500 target gives heightRatio 2 and widthRatio 4, so 2
	 * is chosen and the decode comes out at 1000x500. An image that already fits gets 1. The
	 * decoder rounds values that are not powers of two down, so a ratio of 3 decodes like 2.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 压缩三张图片 将图片素材压缩放置到指定位置
	 * Constants.zoomBgImgFilePath背景 Constants.zoomImgFilePath壁纸图
	 * Constants.zoomLogoFilePath Logo图
	 */
	public static void zoomImage(final String[] argImPaths, final Handler handler, final int what){
		// Does nothing unless exactly three paths are given. Index 0 goes to
		// Constants.zoomBgImgFilePath, 1 to Constants.zoomImgFilePath and 2 to
		// Constants.zoomLogoFilePath, and an empty path skips its slot.
		if(argImPaths.length==3){
			Runnable r = new Runnable() {
				
				@Override
				public void run() {
					try{
						for(int i=0;i<3;i++){
							if(!argImPaths[i].equals("")){
								String outPath ="";
								if(i ==0){ 
									outPath = Constants.zoomBgImgFilePath ;
								}else if(i==1){ 
									outPath = Constants.zoomImgFilePath ;
								}
								else {
									outPath = Constants.zoomLogoFilePath;
								}
								File oldFile =new File(outPath);
								int targetSize = 100 ;
								String path = argImPaths[i];
								File mfile = new File(path);
								// Integer division truncates, so a 100.9 KB file counts as 100 and
								// is renamed rather than compressed.
								long fillSize = mfile.length()/1024;  //文件大小kB
								if(fillSize>targetSize){  //大于100k压缩
									FormatTools.getInstance().saveMyBitmap(outPath, CompressImg.getimage(path,targetSize), 85);
								}
								else {  //小于100直接重命名
									// Smaller files are moved rather than copied, so the source
									// path no longer holds the file afterwards; the rename result
									// is not checked.
									mfile.renameTo(new File(outPath)); 
								}
								 
							}
						}  
						 //发送通知
						handler.sendMessage(handler.obtainMessage(what));
					}
					catch(Exception e){
						// An exception in any slot ends the loop before the what message is sent,
						// so a caller waiting for it gets no signal.
						e.printStackTrace();
					}
				}
			};
			// The work runs on a new thread, while the message is delivered on the Handler's own
			// thread, where the caller can update views.
			new Thread(r).start(); 
		}
		

	}
	
    
}
