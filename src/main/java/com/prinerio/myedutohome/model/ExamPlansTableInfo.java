/*
 * Serializable exam arrangement: subject, poster, post time, exam date, type and content, readable
 * through getters.
 */
package com.prinerio.myedutohome.model;

import java.io.Serializable;

/**
 * 考试安排（表xxy_exam_plans）
 */
public class ExamPlansTableInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String objectid;
	private String subjectName;
	private String posterId;
	private String postTime;
	private String examDate;
	private String examType;
	private String content;
	/**
	 * On an existing row DataBaseTool.insertOrUpdate leaves this column as is. A NULL column reads
	 * back as 0.
	 */
	private int readStatus;

	public String getSubjectName() {
		return subjectName;
	}

	public String getPostTime() {
		return postTime;
	}

	public String getExamDate() {
		return examDate;
	}

	public String getExamType() {
		return examType;
	}

	public String getContent() {
		return content;
	}
}
