/*
 * Container for a nested directory-entry bean whose id can be set and read and whose type can only
 * be set.
 */
package com.prinerio.myedutohome.model;

/**
 * 书本目录
 */
public class BookDirectory {

	/**
	 * 目录中的内容
	 */
	public static class BookDirContentBean {
		private String id;
		private String type;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
