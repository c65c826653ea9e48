package com.elnenix.infinitetz.uc;

/**
 * Reply to a verify code request, filled by Gson; result "0" means success.
 */
public class VerifyCodeItem {
	/**
	 * Gson matches JSON keys to field names, so renaming a field stops it from being filled.
	 */
	private String result;
	private String message;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
