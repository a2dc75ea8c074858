/*
 * Copies one file byte for byte and creates missing parent folders first. It reports the outcome
 * as a boolean instead of throwing.
 */
package com.prinerio.myedutohome.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件复制
 */
public class CopyFileUtil {

	/**
	 * 复制单个文件，目标文件已存在时覆盖
	 * @return 源文件不存在或复制失败时为false
	 */
	public static boolean copySingleFile(String srcFileName, String destFileName) {
		// A null path, a missing source or a directory source returns false before any folder or
		// file is created.
		if (srcFileName == null || !new File(srcFileName).isFile())
			return false;
		File destFile = new File(destFileName);
		// If the folders can't be made, the FileOutputStream below throws and the catch returns
		// false.
		if (destFile.getParentFile() != null && !destFile.getParentFile().exists())
			destFile.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcFileName);
			out = new FileOutputStream(destFile);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Errors while closing are only printed and do not change the value already returned.
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
