/*
 * Answers an incoming voice-call broadcast with only a short toast naming the caller from the from
 * extra.
 */
package com.prinerio.chatui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 语音通话来电。家长端没有通话界面，只提示谁在呼叫。
 */
public class VoiceCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 拨打方的聊天账号
		String from = intent.getStringExtra("from");
		// If the from extra is missing, string concatenation shows the word null in the text.
		Toast.makeText(context, from + " 发起了语音通话，暂不支持接听", Toast.LENGTH_SHORT).show();
	}
}
