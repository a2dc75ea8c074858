/*
 * One class circle post: author, text, times, full-size and thumbnail image lists, and likes. Only
 * likes has a setter.
 */
package com.prinerio.myedutohome.model;

import java.util.List;

/**
 * 班级圈动态
 */
public class DynamicShariModel {
	private String id;
	private String postUserId;
	private String posterName;
	private String headUrl;
	private String content;
	private String time2Now;
	private String postTime;
	private List<String> imageList;
	private List<String> thumbList;
	/**
	 * Replaceable through setLikes, so a like list changed locally can be swapped in without
	 * rebuilding the post.
	 */
	private List<CircleLikes> likes;

	public String getId() {
		return id;
	}

	public String getPostUserId() {
		return postUserId;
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

	public String getTime2Now() {
		return time2Now;
	}

	public String getPostTime() {
		return postTime;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public List<String> getThumbList() {
		return thumbList;
	}

	public List<CircleLikes> getLikes() {
		return likes;
	}

	public void setLikes(List<CircleLikes> likes) {
		this.likes = likes;
	}
}
