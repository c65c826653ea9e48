/*
 * Stand-in for the Weibo sign-in SDK (com.weibo.sdk.android), a sign-in service that is not
 * rebuilt here: the answer listener the app implements.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {

	void onComplete(Bundle values);

	void onError(WeiboDialogError error);

	void onWeiboException(WeiboException exception);

	void onCancel();
}
