/*
 * Stand-in for xUtils (com.lidroid.xutils), which no registry serves: a small working
 * replacement written from this app's calls. Only the request methods are kept.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/**
	 * Only GET and POST here; the xUtils enum also has PUT, DELETE, HEAD and more.
	 */
	public enum HttpMethod {
		GET, POST
	}
}
