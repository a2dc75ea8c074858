/*
 * Wraps Gson to convert between JSON text and model objects, single or in arrays. Empty input and
 * conversion errors produce null rather than exceptions.
 */
package com.prinerio.myplay.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * json帮助类
 * 
 */
public class ResolveJsonHelper {

	public static <T> T getModel(String json, Class<T> className) {
		T t = null;
		if (TextUtils.isEmpty(json)) {
			return t;
		}

		Gson gson = new Gson();

		try {
			t = gson.fromJson(json, className);
		} catch (Exception e) {
			System.out.println(e.toString());
		}

		return t;
	}

	/**
	 * The text must be a JSON array at top level; if any element fails to convert, the whole list
	 * is discarded and null is returned, never a partial list.
	 */
	public static <T> List<T> getModelArray(String Jarraystr,
			Class<T> className) {
		List<T> t = null;
		if (TextUtils.isEmpty(Jarraystr)) {
			return t;
		}
		t = new ArrayList<T>();
		try {
			Gson gson = new Gson();
			T cse;
			JsonParser parser = new JsonParser();
			JsonArray Jarray = parser.parse(Jarraystr).getAsJsonArray();
			for (JsonElement obj : Jarray) {
				cse = gson.fromJson(obj, className);
				t.add(cse);
			}
		} catch (Exception e) {
			t = null;
		}
		return t;
	}

	/**
	 * A null object yields null; Gson errors are printed and also yield null.
	 */
	public static <T> String ObjectToJson(T t) {
		String str = null;
		if (t == null) {
			return str;
		}

		Gson gson = new Gson();
		try {
			str = gson.toJson(t);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return str;
	}
}
