/*
 * Mutable holder for one photo's settings, with no validation, so any value, including a negative
 * one, is kept as given. The numbers start at zero and imgPath starts at null until a setter runs.
 */
package com.prinerio.myedutohome.utils;

/**
 * 拍照的配置：预览缩放、裁剪和保存的尺寸（0为未设置）
 */
public class PhotoConfig {

	private boolean isVer;
	private int scaleWidth;
	private int scaleHeight;
	/**
	 * The scale, trim and photo sizes are independent; nothing here keeps the trim within the
	 * scale or the photo within the trim.
	 */
	private int trimWidth;
	private int trimHeight;
	private int photoWidth;
	private int photoHeight;
	/**
	 * A float, unlike the pixel sizes, so fractional values are kept.
	 */
	private float savedInch;
	/**
	 * Stays null until setImgPath is called, so readers must allow for null.
	 */
	private String imgPath;

	public boolean isVer() {
		return isVer;
	}

	public void setIsVer(boolean isVer) {
		this.isVer = isVer;
	}

	public int getScaleWidth() {
		return scaleWidth;
	}

	public void setScaleWidth(int scaleWidth) {
		this.scaleWidth = scaleWidth;
	}

	public int getScaleHeight() {
		return scaleHeight;
	}

	public void setScaleHeight(int scaleHeight) {
		this.scaleHeight = scaleHeight;
	}

	public int getTrimWidth() {
		return trimWidth;
	}

	public void setTrimWidth(int trimWidth) {
		this.trimWidth = trimWidth;
	}

	public int getTrimHeight() {
		return trimHeight;
	}

	public void setTrimHeight(int trimHeight) {
		this.trimHeight = trimHeight;
	}

	public int getPhotoWidth() {
		return photoWidth;
	}

	public void setPhotoWidth(int photoWidth) {
		this.photoWidth = photoWidth;
	}

	public int getPhotoHeight() {
		return photoHeight;
	}

	public void setPhotoHeight(int photoHeight) {
		this.photoHeight = photoHeight;
	}

	public float getSavedInch() {
		return savedInch;
	}

	public void setSavedInch(float savedInch) {
		this.savedInch = savedInch;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
}
