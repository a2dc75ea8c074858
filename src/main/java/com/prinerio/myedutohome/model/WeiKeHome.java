/*
 * Holds one video entry with its names, total time, URLs and four classification codes, all as
 * read-only strings. The nested WeikeInfo only wraps a list of these entries so that a whole list
 * can be read as one object.
 */
package com.prinerio.myedutohome.model;

import java.util.List;

/**
 * 公开的微课视频
 */
public class WeiKeHome {
	private String videoName;
	private String menuName;
	private String totalTime;
	private String httpUrl;
	private String thumbnailUrl;
	private String menuId;
	private String subjectCode;
	private String publishCode;
	private String gradeCode;
	private String volumeCode;

	public String getVideoName() {
		return videoName;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getMenuId() {
		return menuId;
	}

	public String getSubjectCode() {
		return subjectCode;
	}

	public String getPublishCode() {
		return publishCode;
	}

	public String getGradeCode() {
		return gradeCode;
	}

	public String getVolumeCode() {
		return volumeCode;
	}

	/**
	 * 视频列表
	 */
	public static class WeikeInfo {
		private List<WeiKeHome> videoList;

		public List<WeiKeHome> getVideoList() {
			return videoList;
		}
	}
}
