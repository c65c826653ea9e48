/*
 * Builds a WeChat share request from either a web page link or plain text and hands it to the
 * given IWXAPI. Both public methods wrap their content in a WXMediaMessage and pass it to send,
 * which picks the chat or the timeline scene.
 */
package com.elnenix.infinitetz.keeper;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * @tags 微信分享
 * @function 网页或文字分享给微信好友（session）或朋友圈（timeline）；wTypeId、wSubId、wNewsId是正在分享的新闻，
 *           WXEntryActivity在微信返回分享成功时用它们上报
 */
public class WeiXinShareTool {

	/**
	 * Static and shared by every caller, so each new share overwrites the ids left by the previous
	 * one.
	 */
	public static String wNewsId;
	public static String wSubId;
	public static String wTypeId;

	/** 分享网页 */
	public static void shareToWeiXin(Context context, String url, String title, IWXAPI api, boolean timeline) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		// The title doubles as the description shown under it.
		msg.description = title;
		send(api, msg, timeline);
	}

	/** 分享文字 */
	public static void shareToWeiXin2(Context context, String text, IWXAPI api, boolean timeline) {
		WXTextObject textObject = new WXTextObject();
		textObject.text = text;
		WXMediaMessage msg = new WXMediaMessage(textObject);
		// Text messages get only a description; no title is set.
		msg.description = text;
		send(api, msg, timeline);
	}

	private static void send(IWXAPI api, WXMediaMessage msg, boolean timeline) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds tags the request so that the reply can be matched to
		// it.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// true posts to the timeline; false sends to a single chat.
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
