/*
 * Writes a Bitmap as PNG to dir/name, creating the folder first; an existing file of that name is
 * overwritten.
 */
package com.prinerio.myedutohome.tool;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class BitmapUtils {

	/**
	 * 把图片以PNG格式保存为dir下的name文件，文件夹不存在时创建
	 */
	public static void save(String dir, String name, Bitmap bitmap) throws IOException {
		File folder = new File(dir);
		if (!folder.exists())
			folder.mkdirs();
		// If mkdirs failed, the error shows up here as a FileNotFoundException; finally closes the
		// stream even when compress throws.
		FileOutputStream out = new FileOutputStream(new File(folder, name));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
