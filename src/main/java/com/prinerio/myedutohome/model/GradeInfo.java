/*
 * Read-only holder of a grade's name.
 */
package com.prinerio.myedutohome.model;

/**
 * 年级
 */
public class GradeInfo {
	private String gradeName;

	public String getGradeName() {
		return gradeName;
	}
}
