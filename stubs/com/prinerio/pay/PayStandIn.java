// Stand-in for the payment SDK (the order screens hand an order to it). It pays nothing: every order comes back
// unpaid, unless a test's own call to setPaidForTest(true) says otherwise.
package com.prinerio.pay;

public class PayStandIn {

	private static boolean paid;
	/** The last order handed over, for a test to read. */
	public static String lastOrder;

	public static boolean pay(String order) {
		lastOrder = order;
		return paid;
	}

	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}
}
