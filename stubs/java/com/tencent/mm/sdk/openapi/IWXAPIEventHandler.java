/*
 * Stand-in for the WeChat share SDK (com.tencent.mm.sdk.openapi), a share service that is not
 * rebuilt here: the app's side of WeChat's callback.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
