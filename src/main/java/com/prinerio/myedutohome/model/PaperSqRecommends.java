/*
 * Read-only recommendation on a paper: who posted it, an int rank and the text.
 */
package com.prinerio.myedutohome.model;

/**
 * 试卷的推荐
 */
public class PaperSqRecommends {
	private String posterName;
	private int rank;
	private String content;

	public String getPosterName() {
		return posterName;
	}

	public int getRank() {
		return rank;
	}

	public String getContent() {
		return content;
	}
}
