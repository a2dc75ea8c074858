/*
 * Read-only holder of a version string, its description text and the download URL of the package.
 */
package com.prinerio.myedutohome.model;

/**
 * 软件版本信息（表xxy_version）
 */
public class UpdateFirmware {
	private String version;
	private String describe;
	private String apkUrl;

	public String getVersion() {
		return version;
	}

	public String getDescribe() {
		return describe;
	}

	public String getApkUrl() {
		return apkUrl;
	}
}
