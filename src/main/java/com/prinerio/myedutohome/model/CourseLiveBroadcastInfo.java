/*
 * Mutable bean for one live course item: cover image path, from, belong, video name and view path.
 * Each field has a plain getter and setter and no other logic.
 */
package com.prinerio.myedutohome.model;

/**
 * 课程直播
 */
public class CourseLiveBroadcastInfo {
	private String imgPath;
	private String from;
	private String belong;
	private String videoName;
	private String viewPath;

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getBelong() {
		return belong;
	}

	public void setBelong(String belong) {
		this.belong = belong;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getViewPath() {
		return viewPath;
	}

	public void setViewPath(String viewPath) {
		this.viewPath = viewPath;
	}
}
