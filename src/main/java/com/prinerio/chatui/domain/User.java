/*
 * Holds a chat contact's account name, which is fixed at construction, plus a display name and an
 * unread count that can change.
 */
package com.prinerio.chatui.domain;

/**
 * 聊天联系人：聊天账号、显示名及未读消息数
 */
public class User {

	private String username;// 聊天账号（openFireName）
	private String nick;// 显示名
	/**
	 * Starts at 0 until it is set.
	 */
	private int unreadMsgCount;// 未读消息数

	public User(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
}
