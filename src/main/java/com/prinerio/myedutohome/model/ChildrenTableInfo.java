/*
 * Serializable record of one child: ids, school and class, avatar, relation and isOpenYjx. All
 * fields are strings with getters only, so values are filled reflectively or by deserialization;
 * parentUserId has no getter.
 */
package com.prinerio.myedutohome.model;

import java.io.Serializable;

/**
 * 孩子的信息（表xxy_children，接口CHILDINFO）
 */
public class ChildrenTableInfo implements Serializable {
	/**
	 * Static, so DataBaseTool skips it when mapping fields to columns.
	 */
	private static final long serialVersionUID = 1L;

	private String childId;
	private String parentUserId;
	private String name;
	private String userName;
	private String schoolId;
	private String schoolName;
	private String teamId;
	private String teamName;
	private String icon;
	private String relation;
	private String isOpenYjx;

	public String getChildId() {
		return childId;
	}

	public String getName() {
		return name;
	}

	public String getUserName() {
		return userName;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getTeamId() {
		return teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public String getIcon() {
		return icon;
	}

	public String getRelation() {
		return relation;
	}

	public String getIsOpenYjx() {
		return isOpenYjx;
	}
}
