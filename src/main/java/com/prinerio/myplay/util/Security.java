/*
 * Thin wrapper over AESHelper for the player module; createRandomPassword fixes the length at 16
 * alphanumeric characters.
 */
package com.prinerio.myplay.util;

import com.prinerio.myedutohome.utils.AESHelper;

/**
 * 微课压缩包密码的加解密（密文存在zip注释中），与AESHelper相同
 */
public class Security {

	public static String createRandomPassword() {
		return AESHelper.createRandomPassword(16);
	}

	public static String encrypt(String text) throws Exception {
		return AESHelper.encrypt(text);
	}

	public static String decrypt(String text) throws Exception {
		return AESHelper.decrypt(text);
	}
}
