/*
 * Holds one remark row. The text, poster, icon, post time and position are read-only, and
 * readStatus is the only field with a setter, so a remark can be marked read in place.
 */
package com.prinerio.myedutohome.model;

import java.io.Serializable;

/**
 * 老师评语（表xxy_remarks）
 */
public class RemarksTableInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * objectid, posterId and remarksTime have no accessors in this class.
	 */
	private String objectid;
	private String messageId;
	private String posterId;
	private String postTime;
	private String posterName;
	private String icon;
	private String content;
	private String remarksTime;
	private int readStatus;
	private String position;

	public String getMessageId() {
		return messageId;
	}

	public String getPostTime() {
		return postTime;
	}

	public String getPosterName() {
		return posterName;
	}

	public String getIcon() {
		return icon;
	}

	public String getContent() {
		return content;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public String getPosition() {
		return position;
	}
}
