/*
 * Stand-in for the Tencent QQ sign-in SDK (com.tencent.tauth), a sign-in service that is not
 * rebuilt here: the error handed to IUiListener.onError.
 */
package com.tencent.tauth;

public class UiError {

	public final int errorCode;
	public final String errorMessage;

	public UiError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
