/*
 * Carries a titled list of points together with an owner and three long time values. Every field
 * has a setter, but owner and endDate have no getter, so through this class they can be written
 * but not read back.
 */
package com.prinerio.myedutohome.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 旧格式微课（test.json）
 */
public class PointListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private MyArrayList pointList;
	private String title;
	private String owner;
	/**
	 * The unit of totalTime, startDate and endDate is not fixed by this class; the values are
	 * stored exactly as set, with no range checks.
	 */
	private long totalTime;
	private long startDate;
	private long endDate;

	public MyArrayList getPointList() {
		return pointList;
	}

	public void setPointList(MyArrayList pointList) {
		this.pointList = pointList;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}
}
