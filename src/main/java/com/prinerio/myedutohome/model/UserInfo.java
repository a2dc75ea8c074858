/*
 * Read-only holder of the account data returned for one user: ids, display name, avatar, school
 * and term fields, and phone number. No field has a setter, so once built the object only changes
 * through deserialization or reflection.
 */
package com.prinerio.myedutohome.model;

import java.io.Serializable;

/**
 * 登录返回的用户信息
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * status and rank are ints, so a missing value reads as 0.
	 */
	private int status;
	private String webUserId;
	private String name;
	private String headUrl;
	private String openFireName;
	private int rank;
	private String teamId;
	private String ownerId;
	private String schoolId;
	private String schoolYear;
	private String schoolTermCode;
	private String telephone;

	public int getStatus() {
		return status;
	}

	public String getWebUserId() {
		return webUserId;
	}

	public String getName() {
		return name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getOpenFireName() {
		return openFireName;
	}

	public int getRank() {
		return rank;
	}

	public String getTeamId() {
		return teamId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public String getSchoolYear() {
		return schoolYear;
	}

	public String getSchoolTermCode() {
		return schoolTermCode;
	}

	public String getTelephone() {
		return telephone;
	}
}
