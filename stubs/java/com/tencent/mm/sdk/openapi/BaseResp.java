/*
 * Stand-in for the WeChat share SDK (com.tencent.mm.sdk.openapi), a share service that is not
 * rebuilt here: WeChat's answer to a request, as the app's WXEntryActivity
 * receives it.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	/**
	 * Only three codes here; WeChat's ErrCode also has ERR_COMM, ERR_SENT_FAILED and
	 * ERR_UNSUPPORT.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();
}
