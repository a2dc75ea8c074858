/*
 * Read-only holder for one recommendation: the object it refers to, who posted it, the content and
 * time, and an int rank that reads as 0 when unset.
 */
package com.prinerio.myedutohome.model;

/**
 * 试卷推荐
 */
public class TSqRecommends {
	private String objectId;
	private String posterName;
	private String headUrl;
	private String content;
	private String postTime;
	private int rank;

	public String getObjectId() {
		return objectId;
	}

	public String getPosterName() {
		return posterName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getContent() {
		return content;
	}

	public String getPostTime() {
		return postTime;
	}

	public int getRank() {
		return rank;
	}
}
