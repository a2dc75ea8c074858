/*
 * Holds a name, a description and a list of WeiKeFileListBean entries; id has no getter.
 * getFileList returns the stored list itself, which may be null or shorter than two entries.
 */
package com.prinerio.myedutohome.model;

import java.io.Serializable;
import java.util.List;

/**
 * 微课，fileList[0]为缩略图，fileList[1]为微课文件
 */
public class WeiKeBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String description;
	private List<WeiKeFileListBean> fileList;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public List<WeiKeFileListBean> getFileList() {
		return fileList;
	}
}
