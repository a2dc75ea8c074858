/*
 * Removes a directory that stands where a file must go. It deletes the children depth-first
 * because File.delete fails on a non-empty folder, and it leaves files untouched.
 */
package com.prinerio.myplay.util;

import java.io.File;

/**
 * 文件检查
 */
public class CheckFile {

	/**
	 * 要写的文件位置上有同名的文件夹时删除这个文件夹
	 */
	public static void checkFileIsDir(File file) {
		if (file.isDirectory())
			delete(file);
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
