/*
 * Top-level read-only model of one lesson: pages hold the drawing commands, and timelines name by
 * number which page shows in each time range.
 */
package com.prinerio.myplay.model;

import java.util.List;

/**
 * 微课（main.json）
 */
public class MyWeikeModel {
	private int duration;
	private String ownerName;
	private boolean headShow;
	private List<Page> pages;
	private List<Timeline> timelines;

	public int getDuration() {
		return duration;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public boolean isHeadShow() {
		return headShow;
	}

	public List<Page> getPages() {
		return pages;
	}

	public List<Timeline> getTimelines() {
		return timelines;
	}
}
