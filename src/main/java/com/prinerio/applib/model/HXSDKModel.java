/*
 * Reads and writes chat settings and login data in the default SharedPreferences, fetching the
 * preferences anew on each call.
 */
package com.prinerio.applib.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 聊天模块的设置和登录信息，保存在默认的 SharedPreferences 里
 */
public class HXSDKModel {
	private static final String PREF_HX_ID = "hx_id";
	private static final String PREF_PWD = "hx_pwd";
	private static final String PREF_SETTING_MSG_SOUND = "shared_key_setting_sound";

	protected Context context;

	public HXSDKModel(Context ctx) {
		context = ctx;
	}

	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * 新消息是否响铃
	 */
	public boolean getSettingMsgSound() {
		// Sound stays on until it is explicitly saved as false.
		return getPreferences().getBoolean(PREF_SETTING_MSG_SOUND, true);
	}

	public void setSettingMsgSound(boolean paramBoolean) {
		getPreferences().edit().putBoolean(PREF_SETTING_MSG_SOUND, paramBoolean).commit();
	}

	public String getHXId() {
		return getPreferences().getString(PREF_HX_ID, null);
	}

	public boolean saveHXId(String hxId) {
		// commit writes synchronously and returns whether it succeeded, which HXSDKHelper uses to
		// decide whether to update its cache; saving null removes the key.
		return getPreferences().edit().putString(PREF_HX_ID, hxId).commit();
	}

	public String getPwd() {
		return getPreferences().getString(PREF_PWD, null);
	}

	public boolean savePassword(String pwd) {
		return getPreferences().edit().putString(PREF_PWD, pwd).commit();
	}
}
