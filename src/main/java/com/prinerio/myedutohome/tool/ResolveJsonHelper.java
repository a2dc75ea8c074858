/*
 * Wraps Gson to turn JSON text into model objects or lists, and objects back into JSON. Each
 * method builds its own Gson and treats null or empty input as null. Failures are logged or
 * printed and reported as a null result instead of a thrown exception, so callers must check for
 * null.
 */
package com.prinerio.myedutohome.tool;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析JSON数据的工具类
 * 
 */
public class ResolveJsonHelper {
	
	/**
	 * 解析json字符串
	 * 
	 * @param <T>
	 *            Class<T>
	 * @param json
	 *            String
	 * @param className
	 *            Class<T>
	 * @return T
	 */
	public static <T> T getModel(String json, Class<T> className) {
		if (TextUtils.isEmpty(json))
			return null;
		Gson gson = new Gson();
		T cse = null;
		try {
			// Any parse or mapping error is caught and cse stays null, so a malformed body and an
			// empty one look the same to the caller.
			cse = gson.fromJson(json, className);
		} catch (Exception e) {
			Log.e("ResolveJsonHelper", e.toString());
		}
		return cse;
	}

	/**
	 * 数组json内容文本转换为List<T>列表
	 * 
	 * @param arrayJson
	 *            String
	 * @param className
	 *            Class<T>
	 * @return List<T>
	 */
	public static <T> List<T> getModelArray(String arrayJson, Class<T> className) {
		if (TextUtils.isEmpty(arrayJson))
			return null;
		List<T> li = new ArrayList<T>();
		try {
			Gson gson = new Gson();
			JsonParser parser = new JsonParser();
			// getAsJsonArray throws when the top level is not an array, for example an object,
			// which lands in the catch and yields null; an input of "[]" yields an empty list
			// instead.
			JsonArray Jarray = parser.parse(arrayJson).getAsJsonArray();
			T temp;
			for (JsonElement obj : Jarray) {
				temp = gson.fromJson(obj, className);
				li.add(temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure on any one element discards the elements already converted, so the result
			// is all or nothing.
			li = null;
		}
		return li;
	}
	
	/**
	 * 数组json内容文本转换为ArrayList<T>列表
	 * 
	 * @param arrayJson
	 *            String
	 * @param className
	 *            Class<T>
	 * @return ArrayList<T>
	 */
	public static <T> ArrayList<T> getModelArrayList(String arrayJson, Class<T> className) {
		if (TextUtils.isEmpty(arrayJson))
			return null;
		// Same steps and failure rules as getModelArray, typed as ArrayList.
		ArrayList<T> li = new ArrayList<T>();
		try {
			Gson gson = new Gson();
			JsonParser parser = new JsonParser();
			JsonArray Jarray = parser.parse(arrayJson).getAsJsonArray();
			T temp;
			for (JsonElement obj : Jarray) {
				temp = gson.fromJson(obj, className);
				li.add(temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			li = null;
		}
		return li;
	}

	/**
	 * 将JAVABEAN转换成JSON格式字符串
	 * 
	 * @param <T>
	 *            Class<T>
	 * @param object
	 *            Class<T>
	 * @return String 转换后的字符串
	 */
	public static <T> String ObjectToJson(T object) {
		if (object == null)
			return null;
		String json = null;
		Gson gson = new Gson();
		try {
			json = gson.toJson(object);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return json;
	}

}
