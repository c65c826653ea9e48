/*
 * Tests the POST, GET, plain fetch and SOAP helpers of NetWorkTools, and its two handler-based
 * actions, while StandIn records requests between setUp and tearDown. Each check pairs the reply
 * text with the recorded request's method, key and fields. Failures must come back as the very
 * "error" string.
 */
package com.elnenix.infinitetz.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elnenix.infinitetz.StandIn;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class NetWorkToolsTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	@Test
	public void postSendsTheFormAndGetsTheReply() {
		// LinkedHashMap keeps insertion order; the values include non-ASCII text, an ampersand and
		// an empty string to test form encoding.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("out_to_app", "1");
		map.put("name", "台州 & co");
		map.put("empty", "");
		String reply = NetWorkTools.POSTMethod(map, "http://www.cityportal.example:8088/APP/index.php?s=/Index/HomePage/home");
		assertTrue(reply.contains("\"result\":0"));
		BackendStandIn.Request request = StandIn.last();
		assertEquals("POST", request.method);
		// The recorded key is the s query value without its leading slash.
		assertEquals("Index/HomePage/home", request.key);
		// Non-ASCII text and the ampersand survive encoding, and the empty value is still sent.
		assertEquals("台州 & co", request.fields.get("name"));
		assertEquals("", request.fields.get("empty"));
	}

	@Test
	public void getAppendsTheQuery() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("StationName", "东门");
		// GET fields are appended as query parameters and decode back to the original text.
		String reply = NetWorkTools.GETMethod(map, "http://" + Constant.ServerIP + ":8998/BusService/Query_StaByStationName_Ot/");
		assertTrue(reply.contains("Station A"));
		assertEquals("GET", StandIn.last().method);
		assertEquals("东门", StandIn.last().fields.get("StationName"));
		// getNetContents returns the body as text.
		assertTrue(NetWorkTools.getNetContents("http://www.appserver.example:8088/APP/index.php?s=/Index/Index/logImg").contains("spring.jpg"));
	}

	@Test
	public void soapCallSendsTheOperationAndReturnsItsResultText() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Srn", "1");
		map.put("Ern", "20");
		// Code contains angle brackets, which must be escaped in the SOAP body and come back
		// intact.
		map.put("Code", "<all>");
		String result = NetWorkTools.getWebSeiviceResult("GetSearchLaw", map);
		// The result is the operation's result text, which is itself markup, not the envelope
		// around it.
		assertTrue(result, result.startsWith("<列表><新闻><新闻ID>7</新闻ID>"));
		BackendStandIn.Request request = StandIn.last();
		// The recorded key joins the service file and the operation name.
		assertEquals("PriceService.asmx/GetSearchLaw", request.key);
		assertEquals("20", request.fields.get("Ern"));
		assertEquals("<all>", request.fields.get("Code"));
	}

	@Test
	public void failuresAnswerTheErrorConstant() {
		// assertSame checks for the very constant, not just equal text, in three cases: a refused
		// connection, a route with no answer, and a SOAP call made after StandIn is stopped.
		assertSame("error", NetWorkTools.getNetContents("http://127.0.0.1:1/refused"));
		assertSame("error", NetWorkTools.POSTMethod(new HashMap<String, String>(), "http://www.appserver.example:8088/APP/index.php?s=/Index/None/none"));
		StandIn.stop();
		assertSame("error", NetWorkTools.getWebSeiviceResult("GetSearchLaw", new HashMap<String, String>()));
	}

	@Test
	public void actionsHandTheirActionAndReplyToTheHandler() throws Exception {
		final Map<String, Bundle> got = new HashMap<String, Bundle>();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Replies are stored under their action string, so arrival order does not matter.
				got.put(msg.getData().getString("action"), msg.getData());
			}
		};
		// Both actions run asynchronously, and each posts a bundle holding its action and its
		// result.
		NetWorkTools.ActionHit("42", "1", "2", "7", handler);
		NetWorkTools.ActionSC("42", "1", "2", "7", "collect", handler);
		StandIn.waitFor(() -> got.size() == 2);
		assertTrue(got.get("hit").getString("result").contains("\"message\":\"hit\""));
		assertTrue(got.get("collect").getString("result").contains("collected"));
		boolean sent = false;
		// Scans every recorded request because the two actions may arrive in either order.
		for (BackendStandIn.Request request : BackendStandIn.requests()) {
			sent |= "collect".equals(request.fields.get("action")) && "42".equals(request.fields.get("uid"))
					&& "7".equals(request.fields.get("id"));
		}
		assertTrue(sent);
	}
}
