/*
 * Serializable homework entry: subject, poster, post time, validity days, content, attachments and
 * readStatus. readStatus is the only field that can be both read and changed.
 */
package com.prinerio.myedutohome.model;

import java.io.Serializable;
import java.util.List;

/**
 * 家庭作业（表xxy_homeworks）
 */
public class HomeWorkTableInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String objectid;
	private String messageId;
	private String subjectName;
	private String posterId;
	private String posterName;
	private String postTime;
	private int validDays;
	private String content;
	private String image;
	private String speech;
	/**
	 * DataBaseTool.insertOrUpdate leaves this untouched on an existing row, so a re-saved homework
	 * keeps its stored read flag. setReadStatus changes only this object.
	 */
	private int readStatus;
	/**
	 * Stored as JSON text by DataBaseTool. A NULL column reads back as an empty list, not null.
	 */
	private List<String> imageList;
	private String document;

	public String getObjectid() {
		return objectid;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getPosterName() {
		return posterName;
	}

	public String getPostTime() {
		return postTime;
	}

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public List<String> getImageList() {
		return imageList;
	}
}
