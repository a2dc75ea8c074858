package com.prinerio.myedutohome.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.prinerio.myedutohome.model.MyArrayList;
import com.prinerio.myedutohome.model.PointListBean;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.ralrafen.yjeduforparent.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

/**
 * 读写文件
 */
public class ReadWriteFileUtil {

	/*
	 * 写入打点数据到文件
	 */
	public static boolean writePointDataToFile(MyArrayList MapPointInfoList,
			String FilePath, String title, String owner, long startDate,
			long endDate, long totalTime, Context context) {
		synchronized (ReadWriteFileUtil.class) {
			try {
				File file = new File(FilePath);
				File tempfile = new File(Constants.tempFileDir);
				if (!tempfile.exists()) {
					tempfile.mkdirs();
				}

				FileOutputStream fos = new FileOutputStream(file);
				PointListBean poiniListBean = new PointListBean();
				poiniListBean.setPointList(MapPointInfoList);
				poiniListBean.setOwner(owner);
				poiniListBean.setTotalTime(totalTime);
				poiniListBean.setStartDate(startDate);
				poiniListBean.setEndDate(endDate);
				poiniListBean.setTitle(title);
				String strlist = ResolveJsonHelper.ObjectToJson(poiniListBean);
				fos.write(strlist.getBytes());
				fos.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "写入失败", Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	}

	/*
	 * 从文件读取打点数据
	 */
	public static PointListBean readPointDataFromFile(Context context) {
		PointListBean bean = null;
		try {
			File file = new File(Constants.pointFilePath);
			if (!file.exists()) {
				bean = null;
			} else {
				// 读取文件内容
				String str = readFileByChars(file);
				// json转封装类
				bean = ResolveJsonHelper.getModel(str, PointListBean.class);
			}
		} catch (Exception e) {
			Toast.makeText(context, "读取失败", Toast.LENGTH_SHORT).show();
			return bean;
		}
		return bean;
	}

	/*
	 * 以字符形式读数据
	 */
	public static String readFileByChars(File file) {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String data = br.readLine();
			while (data != null) {
				stringBuilder.append(data);
				data = br.readLine(); // 接着读下一行
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}

	/*
	 * 读取矢量图，加密zip解密，返回bitmap
	 */
	public static Bitmap readBitmapFromFile(Context context, String fileName) {
		Bitmap bitmap = null;
		try {
			ZipUtil.unZipSingleFileWithPassword(
					Constants.zipFileDir + fileName, Constants.tempFileDir,
					"test.png");
			File file = new File(Constants.imgFilePath);
			if (!file.exists()) {
				bitmap = null;
			} else {
				bitmap = BitmapFactory.decodeFile(Constants.imgFilePath);
				file.delete();
			}
		} catch (Exception e) {
			Toast.makeText(context, "读取失败", Toast.LENGTH_SHORT).show();
			return bitmap;
		}
		return bitmap;
	}

	/*
	 * 读取矢量图,加密zip解密，按列表图片宽度缩放，返回bitmap
	 * fileName文件名
	 */
	public static Bitmap readScaleBitmapFromFile(Context context, String fileName) {
		Bitmap bitmap = null;
		try {
			ZipUtil.unZipSingleFileWithPassword(
					Constants.zipFileDir + fileName, Constants.tempFileDir,
					"test.png");
			File file = new File(Constants.imgFilePath);
			if (!file.exists()) {
				bitmap = null;
			} else {
				bitmap = ScaleBitmapUtil.decodeSampledBitmapFromResource(
						Constants.imgFilePath,
						(int) context.getResources().getDimension(
								R.dimen.fileitem_img_width),
						(int) context.getResources().getDimension(
								R.dimen.fileitem_img_width));
				file.delete();
			}
		} catch (Exception e) {
			Toast.makeText(context, "读取失败", Toast.LENGTH_SHORT).show();
			return bitmap;
		}
		return bitmap;
	}
	
	/*
	 * 读取矢量图,加密zip解密，缩放大小，返回bitmap
	 * fileName文件名
	 * scaleWidth缩放宽
	 * scaleHeight缩放高
	 */
	public static Bitmap readScaleBitmapFromFile(Context context, String fileName,int scaleWidth,int scaleHeight) {
		Bitmap bitmap = null;
		try {
			ZipUtil.unZipSingleFileWithPassword(
					Constants.zipFileDir + fileName, Constants.tempFileDir,
					"test.png");
			File file = new File(Constants.imgFilePath);
			if (!file.exists()) {
				bitmap = null;
			} else {
				bitmap = ScaleBitmapUtil.decodeSampledBitmapFromResource(
						Constants.imgFilePath,
						scaleWidth,
						scaleHeight);
				file.delete();
			}
		} catch (Exception e) {
			Toast.makeText(context, "读取失败", Toast.LENGTH_SHORT).show();
			return bitmap;
		}
		return bitmap;
	}
	/*
	 * 从加密zip解压图片，返回解压后的文件
	 * fileName zip文件路径
	 */
	public static File readScaleBitmapFileFromZip(Context context, String fileName) {
		File file = null;
		try {
			ZipUtil.unZipSingleFileWithPassword(
					fileName, Constants.tempFileDir,
					"test.png");
			file = new File(Constants.imgFilePath);
			if (!file.exists()) {
				file = null;
			} 
		} catch (Exception e) {
			Toast.makeText(context, "读取失败", Toast.LENGTH_SHORT).show();
			return file;
		}
		return file;
	}
	
}
