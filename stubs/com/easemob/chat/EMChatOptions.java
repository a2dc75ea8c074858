// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMChatOptions), which is not available.
package com.easemob.chat;

public class EMChatOptions {

	private boolean notifyBySoundAndVibrate = true;
	OnMessageNotifyListener notifyListener;
	OnNotificationClickListener clickListener;

	public void setNotifyBySoundAndVibrate(boolean notify) {
		notifyBySoundAndVibrate = notify;
	}

	public boolean getNotifyBySoundAndVibrate() {
		return notifyBySoundAndVibrate;
	}

	public void setNotifyText(OnMessageNotifyListener listener) {
		notifyListener = listener;
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		clickListener = listener;
	}
}
