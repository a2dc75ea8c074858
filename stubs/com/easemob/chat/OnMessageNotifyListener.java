// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.OnMessageNotifyListener), which is not available.
// Set through EMChatOptions.setNotifyText; EMChatManager asks it for the status-bar text of a new message.
package com.easemob.chat;

public interface OnMessageNotifyListener {

	String onNewMessageNotify(EMMessage message);

	String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum);

	String onSetNotificationTitle(EMMessage message);

	int onSetSmallIcon(EMMessage message);
}
