/*
 * Pairs a display name with a value string for one option; both fields are read-only through this
 * class and stay null until filled.
 */
package com.prinerio.myedutohome.model;

import java.io.Serializable;

/**
 * 监护人关系选项
 */
public class ParentRelationListModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
