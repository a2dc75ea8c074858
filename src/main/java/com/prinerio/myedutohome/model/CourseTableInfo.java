/*
 * Serializable class timetable for one term, holding a syllabus string plus a syllabusArray of
 * per-day subject lists.
 */
package com.prinerio.myedutohome.model;

import java.io.Serializable;
import java.util.List;

/**
 * 课程表（接口COURSE_TABLE，表xxy_course_table）
 */
public class CourseTableInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String objectid;
	private String schoolyear;
	private String term;
	private String schoolId;
	private String syllabus;
	/**
	 * When DataBaseTool.insertOrUpdate saves over an existing row, this value is left as stored. A
	 * NULL column reads back as 0.
	 */
	private int readStatus;
	private String teamId;
	private List<SyllabusInfo> syllabusArray;

	public List<SyllabusInfo> getSyllabusArray() {
		return syllabusArray;
	}

	/**
	 * 一天的课程，day为1..7（0为周日）
	 */
	public static class SyllabusInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		private int day;
		private List<String> subject;

		public int getDay() {
			return day;
		}

		public List<String> getSubject() {
			return subject;
		}
	}
}
