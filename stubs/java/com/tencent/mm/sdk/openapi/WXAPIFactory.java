/*
 * Stand-in for the WeChat share SDK (com.tencent.mm.sdk.openapi), a share service that is not
 * rebuilt here: there is no WeChat on this phone, so a share finds no
 * app, unless a test's own call setWeChat(answer) says WeChat is there; then a request is kept
 * (lastRequest()) and WeChat's answer (errCode ERR_OK, ERR_USER_CANCEL, ...) comes back, as
 * WeChat does, by starting the app's <package>.wxapi.WXEntryActivity, whose handleIntent hands
 * it to the app's handler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	private static final String ERR_CODE = "wx_resp_errcode";
	private static final String TRANSACTION = "wx_resp_transaction";

	private static Integer answer;
	private static BaseReq lastRequest;

	/** For tests only: WeChat is there and answers each request with errCode; null: no WeChat. */
	public static void setWeChat(Integer errCode) {
		answer = errCode;
		lastRequest = null;
	}

	/** For tests only: the last request WeChat got, or null. */
	public static BaseReq lastRequest() {
		return lastRequest;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return answer != null;
			}

			public boolean isWXAppInstalled() {
				return answer != null;
			}

			public boolean sendReq(BaseReq req) {
				if (answer == null) {
					return false;
				}
				lastRequest = req;
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(ERR_CODE, answer.intValue());
				intent.putExtra(TRANSACTION, req.transaction);
				context.startActivity(intent);
				return true;
			}

			// Every answer comes back as a SendMessageToWX.Resp here; the SDK hands back the
			// response type that matches the request.
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra(ERR_CODE, 0);
				resp.transaction = intent.getStringExtra(TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
