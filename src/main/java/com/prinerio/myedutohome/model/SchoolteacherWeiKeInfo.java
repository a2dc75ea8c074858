/*
 * Read-only holder of one item's id, name, school, media length, price, file URL and poster id.
 */
package com.prinerio.myedutohome.model;

/**
 * 学校老师的微课
 */
public class SchoolteacherWeiKeInfo {
	private String id;
	private String name;
	private String schoolName;
	private String mediaLength;
	/**
	 * price is a boxed Double, so it can be null; unboxing it into a double without a check throws
	 * NullPointerException.
	 */
	private Double price;
	private String fileUrl;
	private String posterId;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getMediaLength() {
		return mediaLength;
	}

	public Double getPrice() {
		return price;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getPosterId() {
		return posterId;
	}
}
