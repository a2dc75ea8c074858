/*
 * Holds one order's number, content and amount, each with a getter and setter. The amount is kept
 * as a String, so no numeric parsing or rounding happens here, and Serializable lets the object go
 * through Java serialization.
 */
package com.prinerio.myedutohome.model;

import java.io.Serializable;

/**
 * 充值订单
 */
public class RechargeDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String orderNumber;
	private String rechargeContent;
	private String rechargeMoney;

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getRechargeContent() {
		return rechargeContent;
	}

	public void setRechargeContent(String rechargeContent) {
		this.rechargeContent = rechargeContent;
	}

	public String getRechargeMoney() {
		return rechargeMoney;
	}

	public void setRechargeMoney(String rechargeMoney) {
		this.rechargeMoney = rechargeMoney;
	}
}
