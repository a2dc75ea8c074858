/*
 * Callback passing a single boolean status to whoever implements it.
 */
package com.prinerio.myedutohome.myinterface;

public interface IReportLossStatus {
	public void OnReportLossStatusChage(boolean status);
}
