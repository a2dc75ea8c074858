/*
 * Base for the chat SDK setup: getInstance returns the most recently constructed instance, and
 * onInit builds the subclass's model, initialises the SDK, then applies options and a connection
 * listener. The login id and password are cached in fields backed by the model's preferences;
 * subclasses supply notification text, click handling and the reactions to a removed account or a
 * login elsewhere.
 */
package com.prinerio.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.prinerio.applib.model.HXSDKModel;

/**
 * 聊天SDK的初始化和登录信息。子类提供数据模型、通知文字和点击通知后的去向。
 */
public abstract class HXSDKHelper {

	private static HXSDKHelper me = null;

	/**
	 * application context
	 */
	protected Context appContext = null;

	/**
	 * 聊天设置和登录信息
	 */
	protected HXSDKModel hxModel = null;

	/**
	 * 当前登录的聊天账号和密码（先取内存，没有再取 hxModel）
	 */
	protected String hxId = null;
	protected String password = null;

	public HXSDKHelper() {
		// getInstance returns null until a subclass has been constructed.
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * 在 Application.onCreate 里调用：初始化SDK、设置选项、注册监听
	 */
	public synchronized boolean onInit(Context context) {
		appContext = context;
		// The model is created first because initHXOptions reads the sound setting from it.
		hxModel = createModel();

		EMChat.getInstance().init(context);

		initHXOptions();
		initListener();
		return true;
	}

	/**
	 * 创建数据模型
	 */
	protected abstract HXSDKModel createModel();

	public HXSDKModel getModel() {
		return hxModel;
	}

	public String getHXId() {
		// A null field means not yet loaded; if the preference is also empty, every call reads it
		// again.
		if (hxId == null) {
			hxId = hxModel.getHXId();
		}
		return hxId;
	}

	public void setHXId(String hxId) {
		// The cached value changes only when the preference commit succeeds, so field and storage
		// stay in step.
		if (hxModel.saveHXId(hxId)) {
			this.hxId = hxId;
		}
	}

	public String getPassword() {
		if (password == null) {
			password = hxModel.getPwd();
		}
		return password;
	}

	public void setPassword(String password) {
		if (hxModel.savePassword(password)) {
			this.password = password;
		}
	}

	/**
	 * 聊天选项：新消息响铃，通知栏文字和点击事件
	 */
	protected void initHXOptions() {
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setNotifyBySoundAndVibrate(hxModel.getSettingMsgSound());
		options.setNotifyText(getMessageNotifyListener());
		options.setOnNotificationClickListener(getNotificationClickListener());
	}

	/**
	 * 通知栏文字；返回 null 时用SDK默认的文字
	 */
	protected OnMessageNotifyListener getMessageNotifyListener() {
		return null;
	}

	/**
	 * 点击通知栏后打开的界面；返回 null 时打开应用首页
	 */
	protected OnNotificationClickListener getNotificationClickListener() {
		return null;
	}

	/**
	 * 监听连接状态：账号被移除、在别处登录
	 */
	protected void initListener() {
		EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
			@Override
			public void onDisconnected(int error) {
				// Other disconnect codes are ignored.
				if (error == EMError.USER_REMOVED) {
					onCurrentAccountRemoved();
				} else if (error == EMError.CONNECTION_CONFLICT) {
					onConnectionConflict();
				}
			}

			@Override
			public void onConnected() {
			}
		});
	}

	/**
	 * 账号在别处登录
	 */
	protected void onConnectionConflict() {
	}

	/**
	 * 账号被移除
	 */
	protected void onCurrentAccountRemoved() {
	}

	/**
	 * 退出聊天登录
	 */
	public void logout(final EMCallBack callback) {
		// Clearing the saved password before the SDK logout makes getPassword return null
		// afterwards.
		setPassword(null);
		EMChatManager.getInstance().logout(callback);
	}
}
