/*
 * Stand-in for the WeChat share SDK (com.tencent.mm.sdk.openapi), a share service that is not
 * rebuilt here: the "send a message" request and its answer; the scene
 * picks a chat (session) or the moments (timeline).
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static final int TYPE = 2;

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {
		@Override
		public int getType() {
			return TYPE;
		}
	}
}
