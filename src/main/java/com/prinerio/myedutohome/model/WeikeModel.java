/*
 * Holds one received message with a title, content, post time and a list of WeiKeBean items. Only
 * title, postTime and zyMicrocourses are readable; the rest, readStatus included, have no
 * accessors here.
 */
package com.prinerio.myedutohome.model;

import java.io.Serializable;
import java.util.List;

/**
 * 收到的微课消息（表xxy_weike_info）
 */
public class WeikeModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String objectid;
	private int readStatus;
	private String title;
	private String content;
	private String message_type;
	private String postTime;
	private List<WeiKeBean> zyMicrocourses;
	private String receiveid;

	public String getTitle() {
		return title;
	}

	public String getPostTime() {
		return postTime;
	}

	public List<WeiKeBean> getZyMicrocourses() {
		return zyMicrocourses;
	}
}
