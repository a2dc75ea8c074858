package com.prinerio.myedutohome.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕辅助类
 * */
public class ScreenUtil {

	//DPI＝√(长^2＋高^2) ÷ 屏幕尺寸
	public static int[] getScreenSizePerInch(Context context){
		DisplayMetrics dm = getDistplayMetrics(context);
		int densityDpi = dm.densityDpi;
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		
		double screenWide = (double) screenWidth/screenHeight;
		double screenPerInchWidth = densityDpi / Math.sqrt((1 + Math.pow(screenWide, 2)));
		double screenPerInchHeight = screenPerInchWidth/screenWide;
		int[] screens = {(int) screenPerInchWidth, (int) screenPerInchHeight};
		return screens;
	}
	
	public static int[] getScreenSize(Context context){
		DisplayMetrics dm = getDistplayMetrics(context);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int[] screens = {screenWidth, screenHeight};
		return screens;
	}
	/**
	 * dp转px
	 * @param context
	 * @param dpValue
	 * @return
	 */
	 public static int dpToPx(Context context, int dpValue) {
        final float scale = getDistplayMetrics(context).density;
        return (int) (scale * dpValue);
    }
	 
	 /**
	  * px转dp
	  * @param context
	  * @param pxValue
	  * @return
	  */
	 public static int pxToDp(Context context, int pxValue) {
		 return (int) (pxValue / getDistplayMetrics(context).density);
	 }
	 
	 /**
	 * 得到屏幕信息
	 * @param context
	 * @return
	 */
	public static DisplayMetrics getDistplayMetrics(Context context){
		 WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		 DisplayMetrics dm = new DisplayMetrics();
		 wm.getDefaultDisplay().getMetrics(dm);
		 return dm;
	 }
	 

	public static final int	PIC_WIDTH_72DPI = 71,
							PIC_HEIGHT_72DPI = 99;
	public static final int	PIC_WIDTH_160DPI = 157,
							PIC_HEIGHT_160DPI = 220;
	public static final int	PIC_WIDTH_300DPI = 295,
							PIC_HEIGHT_300DPI = 413;
}
