/*
 * Read-only holder of a class circle background image string and its status string.
 */
package com.prinerio.myedutohome.model;

/**
 * 班级圈背景
 */
public class CircleBackGroundInfo {
	private String status;
	private String backgroundImg;

	public String getStatus() {
		return status;
	}

	public String getBackgroundImg() {
		return backgroundImg;
	}
}
