/*
 * Read-only holder for one command on a page. It has no setters, so values come only from
 * reflective parsing, and getEventArgs and getPoints can return null.
 */
package com.prinerio.myplay.model;

import java.util.List;

/**
 * 页上的一个命令，笔画为"Point"
 */
public class Command {
	private String event;
	private EventArgs eventArgs;

	public String getEvent() {
		return event;
	}

	public EventArgs getEventArgs() {
		return eventArgs;
	}

	/**
	 * 命令的参数
	 */
	public static class EventArgs {
		private List<PointBean> points;

		public List<PointBean> getPoints() {
			return points;
		}
	}
}
