/*
 * Groups one user's answers to one paper as a list of QuestionAnswer entries; all three fields are
 * set-only, and the list is kept as passed, not copied.
 */
package com.prinerio.myedutohome.model;

import java.util.ArrayList;

/**
 * 上传的试卷作答
 */
public class UploadExamAnswer {
	private String userId;
	private String paperId;
	private ArrayList<QuestionAnswer> questions;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public void setQuestions(ArrayList<QuestionAnswer> questions) {
		this.questions = questions;
	}
}
