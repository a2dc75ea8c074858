/*
 * Thin wrappers over android.util.Log that prefix each message with "out >> " and supply a fixed
 * tag when none is given.
 */
package com.prinerio.myedutohome.utils;

import android.util.Log;

public class LogUtil {

	public static void logd(String TAG, Object obj) {
		// Appending "" turns a null TAG into the string "null" before it reaches Log.d.
		Log.d(TAG + "", "out >> " + obj);
	}

	public static void logd(Object obj) {
		Log.d("----调试输出","out >> " + obj);
	}

	public static void loge(Object obj) {
		Log.e("----错误输出","out >> " + obj);
	}

}
