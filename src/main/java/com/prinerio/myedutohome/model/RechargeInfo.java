/*
 * Pairs a display name with its amount value for one selectable option; both are plain strings
 * with a getter and setter each.
 */
package com.prinerio.myedutohome.model;

/**
 * 充值金额选项
 */
public class RechargeInfo {
	private String moneyName;
	private String moneyValue;

	public String getMoneyName() {
		return moneyName;
	}

	public void setMoneyName(String moneyName) {
		this.moneyName = moneyName;
	}

	public String getMoneyValue() {
		return moneyValue;
	}

	public void setMoneyValue(String moneyValue) {
		this.moneyValue = moneyValue;
	}
}
