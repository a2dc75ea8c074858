/*
 * Describes one question and, through questionsList, the questions nested under it, so a compound
 * item forms a tree of the same type. The answer and the correct answer are each stored twice, as
 * a single String and as an ArrayList of strings. The setters change only the form they are given,
 * so callers must keep the two in step themselves. Because every level is Serializable, a question
 * with all its children can pass through Java serialization as one object.
 */
package com.prinerio.myedutohome.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 试题
 */
public class TiKuContentEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized data readable after fields are added or removed,
	 * with new fields taking their default values.
	 */
	private static final long serialVersionUID = 1L;

	private String questionId;
	private String type;
	/**
	 * noteType, pos and difficulity are ints and read as 0 until set.
	 */
	private int noteType;
	private String content;
	private String answer;
	private String correctAnswer;
	private String explanation;
	private String knowledge;
	private String sectionCode;
	private String unitCode;
	private String gradeCode;
	private String subjectCode;
	private String publishCode;
	private String volumeCode;
	/**
	 * createTime, collect, pos and difficulity have setters only, so this class never reads them
	 * back.
	 */
	private String createTime;
	private String collect;
	/**
	 * questions is a String separate from questionsList; setting one does not fill the other.
	 */
	private String questions;
	private int pos;
	private int difficulity;
	private ArrayList<String> answerList;
	private ArrayList<String> correctAnswerList;
	/**
	 * Elements are TiKuContentEntity again, so nesting can go to any depth; code that walks the
	 * tree must stop at null or empty lists.
	 */
	private ArrayList<TiKuContentEntity> questionsList;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getNoteType() {
		return noteType;
	}

	public void setNoteType(int noteType) {
		this.noteType = noteType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getCorrectAnswer() {
		return correctAnswer;
	}

	public void setCorrectAnswer(String correctAnswer) {
		this.correctAnswer = correctAnswer;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public String getKnowledge() {
		return knowledge;
	}

	public void setKnowledge(String knowledge) {
		this.knowledge = knowledge;
	}

	public String getSectionCode() {
		return sectionCode;
	}

	public void setSectionCode(String sectionCode) {
		this.sectionCode = sectionCode;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}

	public String getGradeCode() {
		return gradeCode;
	}

	public void setGradeCode(String gradeCode) {
		this.gradeCode = gradeCode;
	}

	public String getSubjectCode() {
		return subjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	public String getPublishCode() {
		return publishCode;
	}

	public void setPublishCode(String publishCode) {
		this.publishCode = publishCode;
	}

	public String getVolumeCode() {
		return volumeCode;
	}

	public void setVolumeCode(String volumeCode) {
		this.volumeCode = volumeCode;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public String getQuestions() {
		return questions;
	}

	public void setQuestions(String questions) {
		this.questions = questions;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public void setDifficulity(int difficulity) {
		this.difficulity = difficulity;
	}

	public ArrayList<String> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(ArrayList<String> answerList) {
		this.answerList = answerList;
	}

	public ArrayList<String> getCorrectAnswerList() {
		return correctAnswerList;
	}

	public void setCorrectAnswerList(ArrayList<String> correctAnswerList) {
		this.correctAnswerList = correctAnswerList;
	}

	public ArrayList<TiKuContentEntity> getQuestionsList() {
		return questionsList;
	}

	public void setQuestionsList(ArrayList<TiKuContentEntity> questionsList) {
		this.questionsList = questionsList;
	}
}
