/*
 * Receives the WeChat SDK's callback intent and lets the IWXAPI dispatch it to onReq or onResp. A
 * successful share by a signed-in user is reported through NetWorkTools.ActionSC with the ids held
 * in WeiXinShareTool's static fields, and the activity stays open until scHandler gets the answer.
 * Any other result only shows a toast and finishes.
 */
package com.elnenix.infinitetz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elnenix.infinitetz.ActionInfo;
import com.elnenix.infinitetz.ParseResult;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.keeper.ThirdPartyInfo;
import com.elnenix.infinitetz.keeper.WeiXinShareTool;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享的回调：显示结果；分享成功且用户已登录时，上报WeiXinShareTool记下的新闻的分享
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, ThirdPartyInfo.WeiXinID);
		// When handleIntent returns false, the SDK will make no callback, so the activity finishes
		// here instead of staying empty.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// This replaces the stored intent, so a later getIntent returns the newest callback rather
		// than the one the activity was created with.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are not handled; the screen just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		int result;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		// Only this branch defers finish to scHandler; the mapped result message is used only in
		// the else branch.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK && AccountKeeper.isHasUserId(this)) {
			NetWorkTools.ActionSC(AccountKeeper.readUserId(this), WeiXinShareTool.wTypeId,
					WeiXinShareTool.wSubId, WeiXinShareTool.wNewsId, "share", scHandler);
		} else {
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	// 分享行为上报后的回调
	private Handler scHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The server answer arrives as the "result" string in the message data. Both branches
			// report success, since the share itself already succeeded; only an action of "true"
			// passes the parsed ActionInfo to Constant.ShowToastView.
			ActionInfo action = ParseResult.parseActionInfo(msg.getData().getString("result"));
			if (action.getAction() != null && action.getAction().equals("true")) {
				Constant.ShowToastView(WXEntryActivity.this, getString(R.string.errcode_success), action);
			} else {
				Toast.makeText(WXEntryActivity.this, R.string.errcode_success, Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	};
}
