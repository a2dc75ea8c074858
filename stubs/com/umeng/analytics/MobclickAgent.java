// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which is not available.
// Nothing is sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	/**
	 * onResume and onPause record nothing in this stub, whereas Umeng's calls mark the start and
	 * end of a page session for its usage statistics.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
