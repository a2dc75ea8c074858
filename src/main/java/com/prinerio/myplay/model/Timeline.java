/*
 * One read-only playback segment; nothing checks that start precedes end or that the page exists.
 */
package com.prinerio.myplay.model;

/**
 * 时间线：start到end（毫秒）显示第page页
 */
public class Timeline {
	private int start;
	private int end;
	private int page;

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public int getPage() {
		return page;
	}
}
