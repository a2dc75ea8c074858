/*
 * Serializable school notice: poster, post and receive times, title, content, image list and read
 * state.
 */
package com.prinerio.myedutohome.model;

import java.io.Serializable;
import java.util.List;

/**
 * 学校通知（表xxy_messages）
 */
public class NotificationTableInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String objectid;
	private String messageId;
	private String posterName;
	private String postTime;
	private String title;
	private String content;
	/**
	 * Saved as JSON text, and comes back as an empty list when the column is NULL.
	 */
	private List<String> imageList;
	private String receiveTime;
	/**
	 * Kept as stored by DataBaseTool.insertOrUpdate when the row already exists. A NULL column
	 * reads back as 0.
	 */
	private int readStatus;

	public String getMessageId() {
		return messageId;
	}

	public String getPosterName() {
		return posterName;
	}

	public String getPostTime() {
		return postTime;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}
}
