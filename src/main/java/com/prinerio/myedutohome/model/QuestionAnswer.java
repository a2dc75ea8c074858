/*
 * Write-only record of one answered question: the question id, the list of chosen answers and an
 * int correct flag, set through setters with no getters.
 */
package com.prinerio.myedutohome.model;

import java.util.List;

/**
 * 上传的单题作答
 */
public class QuestionAnswer {
	private String questionId;
	private List<String> userAnswer;
	private int correct;

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setUserAnswer(List<String> userAnswer) {
		this.userAnswer = userAnswer;
	}

	public void setCorrect(int correct) {
		this.correct = correct;
	}
}
