/*
 * Read-only pair of a textbook version id and version name.
 */
package com.prinerio.myedutohome.model;

/**
 * 教材版本
 */
public class BookVersionInfo {
	private String bookVersionId;
	private String bookVersionName;

	public String getBookVersionId() {
		return bookVersionId;
	}

	public String getBookVersionName() {
		return bookVersionName;
	}
}
