/*
 * Stand-in for Alipay's payment SDK (a payment service, not rebuilt here). pay() answers as the
 * SDK does when nothing was paid: status 6001, the user left the payment. Only a test's own
 * call to answerPaidForTest makes the next pay() answer paid (status 9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean paidOnce;

	public PayTask(Activity activity) {
	}

	/** For tests only: the next pay() answers paid. */
	public static void answerPaidForTest() {
		paidOnce = true;
	}

	/**
	 * Answers at once with a fixed result and opens no payment page, unlike the real SDK.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		if (paidOnce) {
			paidOnce = false;
			return "resultStatus={9000};result={" + orderInfo + "&success=\"true\"};memo={}";
		}
		return "resultStatus={6001};result={};memo={用户中途取消}";
	}
}
