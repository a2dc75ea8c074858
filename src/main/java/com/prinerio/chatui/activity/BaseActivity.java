/*
 * Base activity for chat screens: it keeps the notification manager, reports resume and pause to
 * the SDK and to the analytics agent, and can raise a brief foreground alert for an incoming
 * message.
 */
package com.prinerio.chatui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.prinerio.chatui.utils.CommonUtils;
import com.ralrafen.yjeduforparent.New_tab_mainPage;
import com.ralrafen.yjeduforparent.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 聊天相关界面的基类
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Used both as the notification id and as the PendingIntent request code.
	 */
	private static final int notifiId = 11;
	protected NotificationManager notificationManager;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 回到应用，SDK的新消息通知重新计数
		EMChatManager.getInstance().activityResumed();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 应用在前台时收到不属于当前聊天的消息：状态栏滚动提示并响铃。
	 * 通知随即取消，留在通知栏里的是SDK自己的那条。
	 * 
	 * @param message
	 */
	protected void notifyNewMessage(EMMessage message) {
		String ticker = CommonUtils.getMessageDigest(message, this);
		// For text messages, any bracketed run of two or three characters, such as [ab], is
		// replaced by the placeholder tag.
		if (message.getType() == EMMessage.Type.TXT)
			ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");

		Intent intent = new Intent(this, New_tab_mainPage.class);
		// CLEAR_TOP brings back an existing main page by closing the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ONE_SHOT lets the pending intent be used only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, notifiId, intent, PendingIntent.FLAG_ONE_SHOT);

		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.app_logo)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(ticker)
				// 设置状态栏提示
				.setTicker(message.getFrom() + ": " + ticker)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		// 群组静音时（MyService 按群设置）不响铃
		if (EMChatManager.getInstance().getChatOptions().getNotifyBySoundAndVibrate())
			builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		Notification notification = builder.build();
		notificationManager.notify(notifiId, notification);
		notificationManager.cancel(notifiId);
	}
}
