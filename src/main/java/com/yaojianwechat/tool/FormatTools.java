/*
 * Holds one eagerly created instance whose saveMyBitmap writes a bitmap to a path as JPEG and
 * creates missing parent folders. A null bitmap is ignored and I/O errors are only printed, so the
 * caller gets no signal of failure.
 */
package com.yaojianwechat.tool;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class FormatTools {

	private static FormatTools instance = new FormatTools();

	public static FormatTools getInstance() {
		return instance;
	}

	/**
	 * 把图片以JPEG格式（quality为质量0-100）保存到path，文件夹不存在时创建；出错时只打印
	 */
	public void saveMyBitmap(String path, Bitmap bitmap, int quality) {
		if (bitmap == null)
			return;
		File file = new File(path);
		// A bare file name has no parent, so no folder is created and the file is written relative
		// to the process working directory.
		if (file.getParentFile() != null && !file.getParentFile().exists())
			file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally, even when compress or flush threw.
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
