/*
 * Read-only holder of one exam entry and the list of PaperSqRecommends that came with it; the
 * getter returns the stored list itself, so changes a caller makes to it show up in this object.
 */
package com.prinerio.myedutohome.model;

import java.util.List;

/**
 * 模拟试卷
 */
public class SimulationExam {
	private String id;
	private String name;
	private String fileUrl;
	private String schoolName;
	private String gradeName;
	/**
	 * term and price are boxed types and may be null, so check them before unboxing.
	 */
	private Integer term;
	private Double price;
	private String posterId;
	private List<PaperSqRecommends> paperSqRecommendsList;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getGradeName() {
		return gradeName;
	}

	public Integer getTerm() {
		return term;
	}

	public Double getPrice() {
		return price;
	}

	public String getPosterId() {
		return posterId;
	}

	public List<PaperSqRecommends> getPaperSqRecommendsList() {
		return paperSqRecommendsList;
	}
}
