/*
 * One like on a circle post: its id, the liking user's id and posterName, the only field that can
 * be replaced.
 */
package com.prinerio.myedutohome.model;

/**
 * 班级圈的点赞
 */
public class CircleLikes {
	private String id;
	private String postUserId;
	private String posterName;

	public String getId() {
		return id;
	}

	public String getPostUserId() {
		return postUserId;
	}

	public String getPosterName() {
		return posterName;
	}

	public void setPosterName(String posterName) {
		this.posterName = posterName;
	}
}
