/*
 * Records one student's answer to one question of one paper, along with where the question sits:
 * its own id, type and index, and the id, type and index of the item it belongs to. Every field
 * has a plain getter and setter with no checks, so null ids or any index value are stored as
 * given. The correct answer, its index and the user's answer are all Strings, so comparing them is
 * left to the caller.
 */
package com.prinerio.myedutohome.model;

import java.io.Serializable;

/**
 * 学生的作答
 */
public class TikuUserAnswerEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String paperId;
	private String questionId;
	private String questionType;
	/**
	 * questionIndex and parentIndex are ints and read as 0 when never set, which cannot be told
	 * apart from a real index 0.
	 */
	private int questionIndex;
	private String parentId;
	private String parentType;
	private int parentIndex;
	private String correctAnswer;
	private String userAnswer;
	private String correctAnswerIndex;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public int getQuestionIndex() {
		return questionIndex;
	}

	public void setQuestionIndex(int questionIndex) {
		this.questionIndex = questionIndex;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentType() {
		return parentType;
	}

	public void setParentType(String parentType) {
		this.parentType = parentType;
	}

	public int getParentIndex() {
		return parentIndex;
	}

	public void setParentIndex(int parentIndex) {
		this.parentIndex = parentIndex;
	}

	public String getCorrectAnswer() {
		return correctAnswer;
	}

	public void setCorrectAnswer(String correctAnswer) {
		this.correctAnswer = correctAnswer;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public String getCorrectAnswerIndex() {
		return correctAnswerIndex;
	}

	public void setCorrectAnswerIndex(String correctAnswerIndex) {
		this.correctAnswerIndex = correctAnswerIndex;
	}
}
