/*
 * getSelling keeps ASCII characters and passes every other one to getFirstLetter, which encodes it
 * in GB2312 and finds the range in LETTER_START that holds its code.
 */
package com.prinerio.myedutohome.tool;

import java.nio.charset.Charset;

/**
 * 把汉字转为拼音首字母，用于通讯录按A-Z排序。
 * GB2312 level-1 characters are ordered by pinyin, so the first letter is found from the
 * character's GB2312 code and the code where each letter starts. Other characters (letters,
 * digits, rarer Chinese characters) are kept as they are.
 */
public class CharacterParser {

	/** 每个拼音首字母在GB2312中开始的区位码，最后一个是一级汉字的结束 */
	private static final int[] LETTER_START = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
			3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
	/**
	 * One entry fewer than LETTER_START: letter i covers codes from LETTER_START[i] up to, but not
	 * including, LETTER_START[i + 1].
	 */
	private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n',
			'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};
	private static final Charset GB2312 = Charset.forName("GB2312");
	private static CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	/**
	 * 汉字转为拼音首字母（小写），其他字符不变，如"张三a1"为"zsa1"
	 */
	public String getSelling(String chs) {
		if (chs == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			sb.append(c < 128 ? c : getFirstLetter(c));
		}
		return sb.toString();
	}

	private char getFirstLetter(char c) {
		byte[] bytes = String.valueOf(c).getBytes(GB2312);
		if (bytes.length == 2) {
			// Each byte minus 0xA0 gives the row and the position in it; bytes 0xB0 0xA1 give 16 *
			// 100 + 1 = 1601, the first code of LETTERS[0].
			int code = ((bytes[0] & 0xff) - 0xa0) * 100 + ((bytes[1] & 0xff) - 0xa0);
			for (int i = 0; i < LETTERS.length; i++) {
				if (code >= LETTER_START[i] && code < LETTER_START[i + 1])
					return LETTERS[i];
			}
		}
		// Anything not encoded as two bytes, or with a code outside the table, is returned
		// unchanged.
		return c;
	}
}
