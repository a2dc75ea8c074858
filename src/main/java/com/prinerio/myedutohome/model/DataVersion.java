/*
 * Version string of one object type for one user. userId and objectType can only be written, while
 * dataVersion can be read and written.
 */
package com.prinerio.myedutohome.model;

/**
 * 数据版本（表xxy_data_version）
 */
public class DataVersion {
	private String userId;
	private String objectType;
	private String dataVersion;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
	}
}
