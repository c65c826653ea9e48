/*
 * Stand-in for the UnionPay payment plugin (com.unionpay), a billing service that is not rebuilt
 * here: no payment is made. startPayByJAR opens the plugin's screen (uppay.PayActivity) for a
 * result with the order number ("tn") and mode; that screen answers "fail", the bill unpaid,
 * unless a test's own call to setPayResult has set another answer.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	/** The request code the payment screen is started with. */
	public static final int REQUEST_CODE = 10;

	private static String payResult = "fail";

	/** For tests only: what the payment screen answers ("success", "fail" or "cancel"); null for "fail". */
	public static void setPayResult(String result) {
		payResult = result == null ? "fail" : result;
	}

	public static String getPayResult() {
		return payResult;
	}

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}
}
