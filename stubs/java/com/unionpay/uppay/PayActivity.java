/*
 * Stand-in for the UnionPay payment plugin's screen (com.unionpay.uppay), a billing service that
 * is not rebuilt here: it takes no payment and at once answers with "pay_result" as
 * UPPayAssistEx holds it ("fail", the bill unpaid, unless a test has set another answer).
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("pay_result", UPPayAssistEx.getPayResult());
		setResult(RESULT_OK, result);
		finish();
	}
}
