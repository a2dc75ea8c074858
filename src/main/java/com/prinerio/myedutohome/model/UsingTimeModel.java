/*
 * Holds four string values as a plain mutable bean. Each field stays null until its setter is
 * called, and no value is checked, parsed or converted on the way in or out.
 */
package com.prinerio.myedutohome.model;

public class UsingTimeModel {
	private String serviceDate;
	private String freeOrNot;
	private String buttonFlag;
	private String tryDateOrNot;
	
	public String getServiceDate() {
		return serviceDate;
	}
	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}
	public String getFreeOrNot() {
		return freeOrNot;
	}
	public void setFreeOrNot(String freeOrNot) {
		this.freeOrNot = freeOrNot;
	}
	public String getButtonFlag() {
		return buttonFlag;
	}
	public void setButtonFlag(String buttonFlag) {
		this.buttonFlag = buttonFlag;
	}
	public String getTryDateOrNot() {
		return tryDateOrNot;
	}
	public void setTryDateOrNot(String tryDateOrNot) {
		this.tryDateOrNot = tryDateOrNot;
	}

}
