// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.OnNotificationClickListener), which is not available.
// Set through EMChatOptions.setOnNotificationClickListener; gives the intent a notification tap opens.
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {

	Intent onNotificationClick(EMMessage message);
}
