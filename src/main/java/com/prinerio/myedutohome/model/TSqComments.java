/*
 * Read-only holder for one comment's poster name, avatar URL, content and post time; id, objectId
 * and posterId are stored but never exposed by this class.
 */
package com.prinerio.myedutohome.model;

/**
 * 试卷评论
 */
public class TSqComments {
	private String id;
	private String objectId;
	private String posterId;
	private String posterName;
	private String headUrl;
	private String content;
	private String postTime;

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
}
