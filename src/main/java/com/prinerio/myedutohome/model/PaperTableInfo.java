/*
 * Downloaded paper record with id, name, file url and fileDicName. The first three can only be
 * set, while fileDicName can be set and read.
 */
package com.prinerio.myedutohome.model;

/**
 * 下载的试卷（表xxy_exam_info）
 */
public class PaperTableInfo {
	private String paperId;
	private String paperName;
	private String fileUrl;
	private String fileDicName;

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFileDicName() {
		return fileDicName;
	}

	public void setFileDicName(String fileDicName) {
		this.fileDicName = fileDicName;
	}
}
