/*
 * Serializable address-book contact: name, openFireName, position, phone, type, subject, class,
 * contact type and avatar. objectid and contactType can only be written. openFireName, position,
 * phoneNumber, type, teamId and headUrl can only be read. name and subjectName go both ways.
 */
package com.prinerio.myedutohome.model;

import java.io.Serializable;

/**
 * 通讯录联系人（表xxy_contacts）
 */
public class MaillistContentInfo implements Serializable {
	/**
	 * Static, so DataBaseTool leaves it out of the column mapping.
	 */
	private static final long serialVersionUID = 1L;

	private String objectid;
	private String name;
	private String openFireName;
	private String position;
	private String phoneNumber;
	private String type;
	private String subjectName;
	private String teamId;
	private String teamName;
	private String contactType;
	private String headUrl;

	public void setObjectid(String objectid) {
		this.objectid = objectid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOpenFireName() {
		return openFireName;
	}

	public String getPosition() {
		return position;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getType() {
		return type;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setContactType(String contactType) {
		this.contactType = contactType;
	}

	public String getHeadUrl() {
		return headUrl;
	}
}
