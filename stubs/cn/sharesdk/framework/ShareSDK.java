// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), which is not available. Nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * The body is empty, so nothing is set up, unlike the real initSDK, which initializes the SDK.
	 */
	public static void initSDK(Context context) {
	}
}
