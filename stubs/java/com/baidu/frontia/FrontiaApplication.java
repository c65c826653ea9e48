/*
 * Stand-in for the Baidu Frontia SDK (com.baidu.frontia), a push service that is not rebuilt
 * here: the one call this app makes at start. There is no Baidu platform to set up, so it does
 * nothing.
 */
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {

	public static void initFrontiaApplication(Context context) {
	}
}
