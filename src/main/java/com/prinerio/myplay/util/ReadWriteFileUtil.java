/*
 * Loads a text file into one string and turns it into a model object through
 * ResolveJsonHelper.getModel.
 */
package com.prinerio.myplay.util;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 
 *功能：读取对应文件的数据，把数据转换为相应的结构 
 */
public class ReadWriteFileUtil {
	/**
	 * 读取点事件
	 * 
	 */
	public static <T>  T readPointDataFromFile(String pointDataFilePath,Class<T> mClass, Context context) {
		T model = null;
		try {
			File file = new File(pointDataFilePath);
			// A missing file is not an error: the method returns null without a toast, the same
			// result as empty or unparsable content.
			if(file.exists()){
				String fileString = readFileByChars(file);
				model = ResolveJsonHelper.getModel(fileString, mClass);
			}
		} catch (Exception e) {
			Toast.makeText(context, "读取失败", Toast.LENGTH_SHORT).show();
		}		
		return model;
	}
	/**
	 * 按行读取文件并拼接为一个字符串，常用于读文本，数字等类型的文件
	 * 
	 */
	public static String readFileByChars(File file) {
		BufferedReader br;
		StringBuilder sb = new StringBuilder();
		try {
			br = new BufferedReader(new FileReader(file));// 构造一个BufferedReader类来读取文件
			// readLine strips line breaks, so lines are joined with nothing between them; on a
			// read error, whatever was read so far is returned.
			String data = br.readLine();// 使用readLine方法，一次读一行
			while (data != null) {
				sb.append(data);
				data = br.readLine();			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

}
