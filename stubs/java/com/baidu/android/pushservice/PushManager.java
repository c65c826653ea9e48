/*
 * Stand-in for the Baidu push SDK's PushManager: there is no push server here. Starting push work
 * binds this install at once, as the service would once it reached its server: the app's receiver
 * gets the bind answer with a user id and channel id made for this install and kept for it.
 * Stopping push work answers with an unbind.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

public class PushManager {

	private static final String PREFS = "push_service_standin";

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		Random random = new Random();
		if (!sp.contains(PushConstants.EXTRA_USER_ID)) {
			sp.edit().putString(PushConstants.EXTRA_USER_ID, String.valueOf(Math.abs(random.nextLong())))
					.putString(PushConstants.EXTRA_CHANNEL_ID, String.valueOf(Math.abs(random.nextLong())))
					.commit();
		}
		Intent intent = answer(context, PushConstants.METHOD_BIND);
		intent.putExtra(PushConstants.EXTRA_APP_ID, apiKey);
		intent.putExtra(PushConstants.EXTRA_USER_ID, sp.getString(PushConstants.EXTRA_USER_ID, ""));
		intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, sp.getString(PushConstants.EXTRA_CHANNEL_ID, ""));
		context.sendBroadcast(intent);
	}

	public static void stopWork(Context context) {
		context.sendBroadcast(answer(context, PushConstants.METHOD_UNBIND));
	}

	private static Intent answer(Context context, String method) {
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConstants.EXTRA_METHOD, method);
		intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushConstants.EXTRA_REQUEST_ID, String.valueOf(System.currentTimeMillis()));
		return intent;
	}
}
