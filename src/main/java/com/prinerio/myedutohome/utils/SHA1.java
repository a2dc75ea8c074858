/*
 * Hashes bytes with SHA-1 and writes the 20-byte digest as uppercase hex; an instance holds no
 * state.
 */
package com.prinerio.myedutohome.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1摘要
 */
public class SHA1 {

	/**
	 * 数据的SHA-1摘要，40位十六进制大写文本
	 */
	public String getDigestOfString(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps each byte in 0–255, so -1 prints as FF.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
