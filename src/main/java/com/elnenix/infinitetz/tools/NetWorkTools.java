/*
 * Wraps HttpURLConnection for the app's requests: form POSTs, GETs with a query string, a SOAP
 * call to the price service and background action posts. Every route ends in request, which sends
 * an optional UTF-8 body. It returns the full body as text for a 200 reply and "error" for any
 * other status or any exception. The text methods block until a reply or a timeout; action runs on
 * its own thread and hands the reply to the caller's Handler.
 */
package com.elnenix.infinitetz.tools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @tags 网络请求
 * @function Every text method answers the constant "error" when the request fails.
 */
public class NetWorkTools {
	/** 价格服务（SOAP 1.1） */
	private static final String PRICE_SERVICE_URL = "http://www.price-service.example:8088/PriceService.asmx";
	/**
	 * Serves both as the namespace of the method element and as the prefix of the SOAPAction
	 * header.
	 */
	private static final String PRICE_SERVICE_NAMESPACE = "http://tempuri.org/";
	/** 点击 */
	private static final String HIT_URL = Constant.ServerName + "/APP/index.php?s=/Index/Action/hit";
	/** 收藏、取消收藏、分享 */
	private static final String SC_URL = Constant.ServerName + "/APP/index.php?s=/Index/Action/sc";
	/**
	 * Milliseconds, applied separately to connecting and to each read, so a slow reply can take
	 * longer than 15 s in total.
	 */
	private static final int TIMEOUT = 15000;

	public static String POSTMethod(Map<String, String> params, String url) {
		return request(url, "POST", "application/x-www-form-urlencoded; charset=UTF-8", encode(params), null);
	}

	public static String GETMethod(HashMap<String, String> params, String url) {
		String query = encode(params);
		if (query.length() > 0) {
			// Joins with & when the URL already has a query and with ? otherwise; an empty map
			// leaves the URL as is. For example, {"a":"1"} on "x?s=y" gives "x?s=y&a=1".
			url += (url.contains("?") ? "&" : "?") + query;
		}
		return getNetContents(url);
	}

	public static String getNetContents(String url) {
		return request(url, "GET", null, null, null);
	}

	/**
	 * @function 调用价格服务的SOAP方法
	 * @return 方法结果的文本
	 */
	public static String getWebSeiviceResult(String method, HashMap<String, String> params) {
		StringBuilder body = new StringBuilder();
		body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		body.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		// The method element carries the service namespace, and each parameter becomes a child
		// element with its value escaped. For example, {"code":"a<b"} becomes <code>a&lt;b</code>.
		body.append("<").append(method).append(" xmlns=\"").append(PRICE_SERVICE_NAMESPACE).append("\">");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			body.append("<").append(entry.getKey()).append(">").append(escape(entry.getValue()))
					.append("</").append(entry.getKey()).append(">");
		}
		body.append("</").append(method).append("></soap:Body></soap:Envelope>");
		String reply = request(PRICE_SERVICE_URL, "POST", "text/xml; charset=utf-8", body.toString(),
				PRICE_SERVICE_NAMESPACE + method);
		if (reply.equals("error")) {
			return reply;
		}
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new java.io.StringReader(reply));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Returns the text of the first <method>Result element anywhere in the reply. A
				// reply without one, or one that fails to parse, ends as "error".
				if (event == XmlPullParser.START_TAG && parser.getName().equals(method + "Result")) {
					return parser.nextText();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "error";
	}

	/**
	 * @function 记录点击，结果以"action"="hit"和"result"交给handler
	 */
	public static void ActionHit(String uid, String type, String sub, String id, Handler handler) {
		action(HIT_URL, uid, type, sub, id, "hit", handler);
	}

	/**
	 * @function 收藏（collect）、取消收藏（collect_cancel）、分享（share），结果以"action"和"result"交给handler
	 */
	public static void ActionSC(String uid, String type, String sub, String id, String action, Handler handler) {
		action(SC_URL, uid, type, sub, id, action, handler);
	}

	/**
	 * Posts uid, type, sub, id and action on a new thread, then sends a Message whose bundle holds
	 * "action" and "result". This lets one handler tell apart the replies to several actions;
	 * result may be "error".
	 */
	private static void action(final String url, final String uid, final String type, final String sub,
			final String id, final String action, final Handler handler) {
		new Thread(new Runnable() {
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", uid);
				map.put("type", type);
				map.put("sub", sub);
				map.put("id", id);
				map.put("action", action);
				String result = POSTMethod(map, url);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("action", action);
				bundle.putString("result", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Builds key=value pairs joined by &, with both sides URL-encoded as UTF-8 and a null value
	 * sent as empty; {"q":"a b"} gives "q=a+b". The pairs follow the map's iteration order.
	 */
	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	private static String escape(String text) {
		// & is replaced first, so the &lt; and &gt; entities added after it are not escaped a
		// second time.
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String request(String url, String method, String contentType, String body, String soapAction) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			if (soapAction != null) {
				conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			}
			if (body != null) {
				byte[] bytes = body.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				// Fixed-length mode declares the byte count, not the character count, so
				// multi-byte UTF-8 text is sized correctly.
				conn.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();
			}
			// Any status other than 200, other 2xx codes included, gives "error" without the body
			// being read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "error";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads until read returns -1 at the end of the stream, buffering the whole body in
			// memory before decoding it as UTF-8.
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		} finally {
			// Disconnects on every path: success, non-200 status or exception.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
