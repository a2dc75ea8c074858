/*
 * Turns a chat message into the short text shown as a conversation's last-message preview.
 */
package com.prinerio.chatui.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class CommonUtils {

	/**
	 * 消息的摘要：文字消息是文字本身（推送消息即其JSON），其它类型是一个标签
	 * 
	 * @param message
	 * @param context
	 * @return
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		// Starts empty, so any message type not listed below returns an empty string.
		String digest = "";
		switch (message.getType()) {
		case TXT: // 文本消息
			// The cast relies on TXT messages carrying a TextMessageBody.
			digest = ((TextMessageBody) message.getBody()).getMessage();
			break;
		case IMAGE: // 图片消息
			digest = "[图片]";
			break;
		case VOICE: // 语音消息
			digest = "[语音]";
			break;
		case VIDEO: // 视频消息
			digest = "[视频]";
			break;
		case LOCATION: // 位置消息
			digest = "[位置]";
			break;
		case FILE: // 文件消息
			digest = "[文件]";
			break;
		default:
			break;
		}
		return digest;
	}
}
