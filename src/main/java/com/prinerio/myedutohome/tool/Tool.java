/*
 * Static helpers for starting activities, toasts, dp and px conversion, app version, paths and
 * URLs, input checks and ID card validation, and list measuring. All preference helpers go through
 * getPreferences, and their setters write with commit().
 */
package com.prinerio.myedutohome.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.prinerio.myedutohome.app.MyApp;

import java.io.File;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公共工具方法。所有设置都存在同一个SharedPreferences文件（应用的默认设置文件）中。
 */
public class Tool {

	/**
	 * 发送广播
	 */
	public static void sendBroadcast(Context context, String action) {
		context.sendBroadcast(new Intent(action));
	}

	/**
	 * 打开界面；不是从Activity打开时加上NEW_TASK
	 */
	public static void startOtherActivity(Context context, Intent intent) {
		// A non-Activity context has no task to start in, so NEW_TASK is needed; the flag is added
		// to the caller's Intent.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startOtherActivity(Context context, Class<?> cls) {
		startOtherActivity(context, new Intent(context, cls));
	}

	public static void startOtherActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startOtherActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		activity.startActivityForResult(new Intent(activity, cls), requestCode);
	}

	public static void showToast(String text) {
		// Uses the application context from MyApp, so no Activity is needed, but it must run on a
		// thread with a Looper such as the main thread.
		Toast.makeText(MyApp.getContext(), text, Toast.LENGTH_SHORT).show();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 11dp at density 1.5 gives 16.5 + 0.5 =
		// 17px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * true为平板（大屏），false为手机
	 */
	public static boolean isPadOrPhone(Context context) {
		// LARGE and XLARGE both count as a pad, since the masked size values grow with screen
		// size.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean checkEndsWithInStringArray(String checkItsEnd, String[] fileEndings) {
		return Tools.checkEndsWithInStringArray(checkItsEnd, fileEndings);
	}

	/**
	 * 取url中的文件名，带前面的"/"，如"/a.jpg"
	 */
	public static String getFileTypeFromUrl(String url) {
		// The query is cut first so a '/' inside it is not taken as the last separator:
		// "img/a.jpg?v=1/2" gives "/a.jpg".
		if (url.indexOf("?") != -1)
			url = url.substring(0, url.indexOf("?"));
		return url.substring(url.lastIndexOf("/"));
	}

	/**
	 * 远程图片的文件名，没有扩展名时加".jpg"
	 */
	public static String getFileTypeFromRemoteImageUrl(String url) {
		String name = getFileTypeFromUrl(url);
		// Only the name part is checked for a dot: "/photo" becomes "/photo.jpg", while
		// "/photo.png" is kept.
		return name.indexOf(".") == -1 ? name + ".jpg" : name;
	}

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static int getIntegerFromSharedPreferences(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static void InsertIntegerToSharedPreferences(Context context, String key, int value) {
		// commit() writes synchronously on the calling thread; its success result is dropped.
		getPreferences(context).edit().putInt(key, value).commit();
	}

	/**
	 * 没有保存时返回""
	 */
	public static String getStringFromSharedPreferences(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static String getStringFromSharedPreferences(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void InsertStringToSharedPreferences(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void boolenToSharedPreferences(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getbooleanFromSharedPreferences(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static String getClientVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static int getClientVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * Any lookup failure is logged and gives null, which the version getters turn into "" and 0.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 创建文件夹；路径是文件（最后一段带扩展名）时创建它所在的文件夹
	 */
	public static void createIfNoExists(String path) {
		File file = new File(path);
		// Any dot in the last segment makes it a file name: "a/b/c.txt" creates "a/b", while
		// "a/b/c" creates "a/b/c".
		if (file.getName().indexOf(".") != -1)
			file = file.getParentFile();
		if (file != null && !file.exists())
			file.mkdirs();
	}

	public static boolean isHaveSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 是否是IPv4地址，如192.168.1.10
	 */
	public static boolean isIpAddress(String address) {
		// The -1 limit keeps trailing empty parts, so "1.2.3.4." gives five parts and fails
		// instead of passing as four.
		String[] parts = address.split("\\.", -1);
		if (parts.length != 4)
			return false;
		for (String part : parts) {
			// The length check runs before parseInt so a long digit run cannot overflow int;
			// leading zeros like "010" pass.
			if (!isNumeric(part) || part.length() > 3 || Integer.parseInt(part) > 255)
				return false;
		}
		return true;
	}

	/**
	 * 是否全是数字（不为空）
	 */
	public static boolean isNumeric(String str) {
		// Only ASCII digits count; null and "" give false, and a sign or decimal point fails.
		return str != null && str.matches("[0-9]+");
	}

	public static String getMD5(String str) {
		try {
			// Each digest byte becomes two lowercase hex digits, 32 characters in all; any
			// failure, including a null str, returns null.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 当前连接的网络，没有网络时为null
	 */
	public static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/**
	 * 去掉数字末尾多余的0和小数点，如"5.0"为"5"，"2.50"为"2.5"
	 */
	public static String subZeroAndDot(String s) {
		// Only strings with a dot after the first character are trimmed: "2.50" becomes "2.5",
		// "5.0" goes "5." then "5", and "100" keeps its zeros.
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");
			s = s.replaceAll("[.]$", "");
		}
		return s;
	}

	/**
	 * 按所有子项的高度设置ListView的高度（嵌套在ScrollView中时用）
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		int totalHeight = 0;
		// Each row is built with a null convertView and measured with unspecified width and
		// height, so it gets its natural size.
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit between rows, so n rows add n - 1 divider heights.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 试题类型的名字
	 */
	public static String getQuesType(String type) {
		if ("radio".equals(type))
			return "单选题";
		if ("checkbox".equals(type))
			return "多选题";
		if ("blank".equals(type))
			return "填空题";
		if ("word".equals(type))
			return "问答题";
		if ("trueOrFalse".equals(type))
			return "判断题";
		if ("complex".equals(type))
			return "复合题";
		return "";
	}

	public static void delay(long millis) {
		try {
			// An interrupt ends the sleep early and is only logged.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/** 省级行政区代码 */
	private static final String AREA_CODES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
			+ "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
	/**
	 * One weight per digit of the first 17; the weighted sum modulo 11 indexes CHECK_CODES.
	 */
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 身份证号码验证
	 * @return 有效时为""，否则为错误信息
	 */
	public static String IDCardValidate(String IDStr) throws ParseException {
		if (IDStr.length() != 15 && IDStr.length() != 18)
			return "身份证号码长度应该为15位或18位。";
		// 15位号码转为前17位
		String Ai = IDStr.length() == 18 ? IDStr.substring(0, 17)
				: IDStr.substring(0, 6) + "19" + IDStr.substring(6, 15);
		// Ai holds the 17 digits before the check code; a 15-digit number gets "19" after its
		// six-digit area part to widen its two-digit year, so both lengths share one layout.
		if (!isNumeric(Ai))
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects dates such as 19990230 instead of rolling them into March.
		format.setLenient(false);
		Date birthday;
		try {
			birthday = format.parse(Ai.substring(6, 14));
		} catch (ParseException e) {
			return "身份证生日无效。";
		}
		// This parse of a fixed valid date is why the method declares ParseException; birthdays
		// must fall between it and now.
		if (birthday.after(new Date()) || birthday.before(format.parse("19000101")))
			return "身份证生日不在有效范围。";
		// The probe is wrapped in commas like the list, so it matches one whole two-digit code.
		if (AREA_CODES.indexOf("," + Ai.substring(0, 2) + ",") == -1)
			return "身份证地区编码错误。";
		if (IDStr.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (Ai.charAt(i) - '0') * WEIGHTS[i];
			}
			// E.g. a weighted sum of 101 gives 101 % 11 = 2, so the last character must be 'X'.
			char check = CHECK_CODES.charAt(sum % 11);
			// toUpperCase lets a lowercase 'x' pass; 15-digit numbers skip this check.
			if (Character.toUpperCase(IDStr.charAt(17)) != check)
				return "身份证无效，不是合法的身份证号码。";
		}
		return "";
	}
}
