/*
 * Extracts an archive into a folder and reads a whole stream as UTF-8 text. The two static helpers
 * share no state and can be called in any order.
 */
package com.prinerio.myedutohome.tool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * 试卷压缩包的解压和文本读取
 */
public class ZipHelper {

	/**
	 * 把zipPath解压到destDir（保留文件夹结构），出错时只打印
	 */
	public static void DecompressionFile(String zipPath, String destDir) {
		try {
			// zip4j opens the archive by its path and writes every entry under destDir. A failure
			// is only printed, so the caller gets no signal.
			new ZipFile(zipPath).extractAll(destDir);
		} catch (ZipException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读出流中全部的UTF-8文本并关闭流
	 */
	public static String getString(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			// All bytes are gathered before one decode, so a multi-byte UTF-8 character split
			// across two 4096-byte reads still decodes whole.
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
