/*
 * Stand-in for the WeChat share SDK (com.tencent.mm.sdk.openapi), a share service that is not
 * rebuilt here: a web page to share.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
