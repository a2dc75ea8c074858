/*
 * Sorts contacts by a one-character key per name: the upper-cased first character of
 * characterParser.getSelling(name) if it is A to Z, else "#", so "#" names follow all lettered
 * ones and names sharing a key compare equal.
 */
package com.prinerio.myedutohome.tool;

import com.prinerio.myedutohome.model.MaillistContentInfo;

import java.util.Comparator;

/**
 * 描述：根据拼音首字母A-Z对通讯录数据排序，非字母排在最后
 */
public class PinyinComparator implements Comparator<MaillistContentInfo> {
	private CharacterParser characterParser;
	public PinyinComparator(CharacterParser characterParser){
		this.characterParser = characterParser;
	}
	@Override
	public int compare(MaillistContentInfo o1, MaillistContentInfo o2) {
		if (getSortLetters(o1.getName()).equals(getSortLetters(o2.getName()))) {
			return 0;
		} else if (getSortLetters(o1.getName()).equals("@")
				|| getSortLetters(o2.getName()).equals("#")) {
			return -1;
		} else if (getSortLetters(o1.getName()).equals("#")
				|| getSortLetters(o2.getName()).equals("@")) {
			return 1;
		} else {
			// Both keys are letters here, so plain string order applies; for example "B" against
			// "D" gives a negative result.
			return getSortLetters(o1.getName()).compareTo(getSortLetters(o2.getName()));
		}
	}
	private String getSortLetters(String content){
		// 先将中文转换成拼音，没有的话如果被选中的字符串包含数字或其他非中文字符，则该字符串的拼音也为数字或其他字符。
		String pinyin = characterParser.getSelling(content);
		// Empty getSelling output leaves the key empty, which fails the A to Z test and becomes
		// "#".
		String sortString = "";
		// 截取第一个拼音首字母的字符串。
		if (pinyin.length() > 0) {
			sortString = pinyin.substring(0, 1).toUpperCase();
		}
		// 正则表达式，判断首字母是否是英文字母
		if (sortString.matches("[A-Z]")) {
			return sortString.toUpperCase();
		} else {
			return "#";
		}
	}

}
