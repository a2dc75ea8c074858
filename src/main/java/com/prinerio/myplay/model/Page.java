/*
 * Read-only model of one lesson page: its size as floats, a background reference and the list of
 * commands drawn on it, which may be null.
 */
package com.prinerio.myplay.model;

import java.util.List;

/**
 * 微课的一页，index从1开始
 */
public class Page {
	private int index;
	private float width;
	private float height;
	private String background;
	private List<Command> commands;

	public int getIndex() {
		return index;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public String getBackground() {
		return background;
	}

	public List<Command> getCommands() {
		return commands;
	}
}
