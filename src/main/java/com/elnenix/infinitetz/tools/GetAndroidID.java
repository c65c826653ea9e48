/*
 * Returns the device's ANDROID_ID from the system secure settings, read through the caller's
 * content resolver.
 */
package com.elnenix.infinitetz.tools;

import android.content.Context;
import android.provider.Settings;

/**
 * @tags 设备唯一标识
 */
public class GetAndroidID {

	public static String getUDID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
