/*
 * Stand-in for the WeChat share SDK (com.tencent.mm.sdk.openapi), a share service that is not
 * rebuilt here: the app's handle on WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
