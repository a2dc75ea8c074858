/*
 * Plays a 200 ms slide on a view by pixel offsets. Fill-after keeps the end frame drawn, but the
 * view's layout position and touch area stay where they were.
 */
package com.prinerio.myedutohome.utils;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * 视图动画
 */
public class ViewAnimation {

	/**
	 * 把视图(如标签下的指示线)从(fromX,fromY)平移到(toX,toY)，并停在终点
	 */
	public static void SetImageSlide(View v, int fromX, int toX, int fromY, int toY) {
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
		animation.setDuration(200);
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}
}
