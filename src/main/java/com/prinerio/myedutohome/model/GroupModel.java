/*
 * A circle group with ids, names, admin and owner fields, member count and uuid. Only id, name,
 * uuid and the member list are readable.
 */
package com.prinerio.myedutohome.model;

import java.util.List;

/**
 * 圈组（表xxy_gourp），circleUsers只在接口数据中
 */
public class GroupModel {
	private String id;
	private String createUserName;
	private String adminUserName;
	private String adminId;
	private String status;
	private String ownerId;
	private String objectId;
	private String name;
	private String uuid;
	private String objectType;
	private String memberCount;
	private String createId;
	/**
	 * Replaceable through setCircleUsers, and null until it is set or filled.
	 */
	private List<CircleUsersInfo> circleUsers;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUuid() {
		return uuid;
	}

	public List<CircleUsersInfo> getCircleUsers() {
		return circleUsers;
	}

	public void setCircleUsers(List<CircleUsersInfo> circleUsers) {
		this.circleUsers = circleUsers;
	}
}
