package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's payment task (billing is not rebuilt): pay() always answers that the
 * payment was not made (resultStatus 6001, cancelled).
 */
public class PayTask {
	/** The answer of pay(); only a test may change it. */
	static String result = "resultStatus={6001};memo={用户中途取消};result={}";

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		return result;
	}
}
