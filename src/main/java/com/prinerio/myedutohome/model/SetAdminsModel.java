/*
 * Carries a user name, circle id and admin flag for one request; circleId and isAdmin can only be
 * set, and isAdmin is a String rather than a boolean.
 */
package com.prinerio.myedutohome.model;

/**
 * 设置圈组管理员
 */
public class SetAdminsModel {
	private String userName;
	private String circleId;
	private String isAdmin;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}
}
