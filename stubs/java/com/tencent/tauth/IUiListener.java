/*
 * Stand-in for the Tencent QQ sign-in SDK (com.tencent.tauth), a sign-in service that is not
 * rebuilt here: the answer listener the app implements.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
