// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMChat), which is not available.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();
	public static EMChat getInstance() {
		return instance;
	}

	/** Gives the SDK the application context it broadcasts and notifies through. */
	public void init(Context context) {
		// Only the context is kept; the real init also starts the SDK.
		EMChatManager.getInstance().appContext = context.getApplicationContext();
	}

	/** The app says its receivers are registered; this stand-in delivers at once, so nothing waits for it. */
	public void setAppInited() {
	}
}
