/*
 * One static stack of activities, reached through the single AppManager whose methods all lock
 * that instance. Queries skip finishing entries, finishActivity removes its entry at once, and
 * entries that are only finished are purged by the next addActivity.
 */
package com.prinerio.myedutohome.tool;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈管理：打开的界面在addActivity时入栈。
 * Pages closed with a plain finish() stay in the stack until the next addActivity drops them, so
 * currentActivity() and isEmpty() look only at pages that are not finishing. When every page is
 * finishing (e.g. right after exitOtherActivity), currentActivity() still returns the top one as
 * a Context.
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null)
			instance = new AppManager();
		return instance;
	}

	/**
	 * 添加界面到栈
	 */
	public synchronized void addActivity(Activity activity) {
		// Walking from the top down means each remove(i) shifts only entries already checked.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).isFinishing())
				activityStack.remove(i);
		}
		activityStack.add(activity);
	}

	/**
	 * 当前界面（栈中最后一个没有关闭的界面）
	 */
	public synchronized Activity currentActivity() {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (!activityStack.get(i).isFinishing())
				return activityStack.get(i);
		}
		// Reached only when the stack is empty or every entry is finishing; null only for an empty
		// stack.
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/**
	 * 没有打开的界面
	 */
	public synchronized boolean isEmpty() {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing())
				return false;
		}
		return true;
	}

	/**
	 * 关闭当前界面
	 */
	public synchronized void finishActivity() {
		Activity activity = currentActivity();
		if (activity != null)
			finishActivity(activity);
	}

	/**
	 * 关闭指定的界面
	 */
	public synchronized void finishActivity(Activity activity) {
		if (activity != null) {
			// Removing first keeps the entry out of later queries even before the activity reports
			// isFinishing().
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 栈中是否有这个类的界面
	 */
	public synchronized boolean isHaveActivity(Class<?> cls) {
		for (Activity activity : activityStack) {
			// Finishing activities do not count, so a page that was closed but not yet purged
			// reads as absent.
			if (activity.getClass().equals(cls) && !activity.isFinishing())
				return true;
		}
		return false;
	}

	/**
	 * 关闭除这个类以外的所有界面
	 */
	public synchronized void exitOtherActivity(Class<?> cls) {
		for (Activity activity : activityStack) {
			if (!activity.getClass().equals(cls))
				activity.finish();
		}
	}

	/**
	 * 关闭所有界面
	 */
	public synchronized void exit() {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		// With the stack cleared, currentActivity() returns null and isEmpty() returns true.
		activityStack.clear();
	}
}
