/*
 * Holds the data of one paper record as plain fields. Every field is read through a getter, and
 * objectId is the only one that can also be changed after the object exists. Implementing
 * Serializable lets a whole record go through Java object serialization.
 */
package com.prinerio.myedutohome.model;

import java.io.Serializable;

/**
 * 学校试卷
 */
public class Papers implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String objectId;
	private String name;
	private String paperTitle;
	private String fileUrl;
	private String schoolName;
	private String subjectName;
	private String posterName;
	/**
	 * term, comments and favorites are primitive ints, so a missing value reads as 0 rather than
	 * null.
	 */
	private int term;
	private int comments;
	private int favorites;

	public String getId() {
		return id;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getName() {
		return name;
	}

	public String getPaperTitle() {
		return paperTitle;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getPosterName() {
		return posterName;
	}

	public int getTerm() {
		return term;
	}

	public int getComments() {
		return comments;
	}

	public int getFavorites() {
		return favorites;
	}
}
