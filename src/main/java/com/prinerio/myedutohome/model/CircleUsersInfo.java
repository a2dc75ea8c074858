/*
 * One member of a circle group: ids, role, join and leave dates, status, admin flag, display name,
 * avatar, key and uuid, all strings. Only status and name have setters. roleCode, joinDate,
 * leaveDate and key have no getters.
 */
package com.prinerio.myedutohome.model;

/**
 * 圈组成员（表xxy_gourps）
 */
public class CircleUsersInfo {
	private String id;
	private String circleId;
	private String userId;
	private String roleCode;
	private String joinDate;
	private String leaveDate;
	private String status;
	private String isAdmin;
	private String name;
	private String headUrl;
	private String key;
	private String uuid;

	public String getId() {
		return id;
	}

	public String getCircleId() {
		return circleId;
	}

	public String getUserId() {
		return userId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getUuid() {
		return uuid;
	}
}
