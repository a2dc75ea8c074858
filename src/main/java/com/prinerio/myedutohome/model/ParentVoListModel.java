/*
 * Read-only holder of one person's id, name, mobile, relation and rank, all kept as strings;
 * unlike the option model beside it, it does not implement Serializable.
 */
package com.prinerio.myedutohome.model;

/**
 * 监护人
 */
public class ParentVoListModel {
	private String id;
	private String name;
	private String mobile;
	private String parentRelation;
	private String rank;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getParentRelation() {
		return parentRelation;
	}

	public String getRank() {
		return rank;
	}
}
