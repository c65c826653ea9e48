/*
 * Checks ParseResult's JSON readers against literal replies: whole objects, empty objects and text
 * that is no JSON. Each test shows three things for one reader: what it fills from keys that are
 * present, which defaults it puts in for keys that are missing, and how it answers unreadable
 * text. That answer differs by reader: a holder with null fields, an empty string, a null result,
 * or a thrown JsonSyntaxException.
 */
package com.elnenix.infinitetz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.JsonSyntaxException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseResultTest {

	@Test
	public void resultInfoReadsTheAccountAndFillsWhatIsMissing() {
		// With every key present, each getter returns the key's string value as given.
		ResultInfo info = ParseResult.parseResultInfo("{\"status\":\"0\",\"uid\":\"42\",\"nickname\":\"Li\",\"gold\":\"9\"}");
		assertEquals("0", info.getStatus());
		assertEquals("42", info.getUid());
		assertEquals("Li", info.getNickname());
		assertEquals("9", info.getGold());

		// An empty object still gives an info, and its missing keys get defaults: status "-1", uid
		// "" and gold "0".
		info = ParseResult.parseResultInfo("{}");
		assertEquals("-1", info.getStatus());
		assertEquals("", info.getUid());
		assertEquals("0", info.getGold());

		// Unreadable text still returns an object, but its status stays null, so a failed read can
		// be told apart from an empty reply.
		assertNull(ParseResult.parseResultInfo("error").getStatus());
	}

	@Test
	public void actionInfoLeavesActionNullOnlyWhenTheReplyCannotBeRead() {
		ActionInfo info = ParseResult.parseActionInfo("{\"action\":\"true\",\"experience\":\"2\",\"gold\":\"5\",\"message\":\"ok\"}");
		assertEquals("true", info.getAction());
		assertEquals("2", info.getExperience());
		assertEquals("5", info.getGold());
		assertEquals("ok", info.getMessage());

		// Missing keys get different defaults here than in ResultInfo: action is "" and experience
		// is "0".
		info = ParseResult.parseActionInfo("{}");
		assertEquals("", info.getAction());
		assertEquals("0", info.getExperience());

		assertNull(ParseResult.parseActionInfo("error").getAction());
	}

	@Test
	public void logoImageAndTencentNicknameFallBackToEmpty() {
		LogoImgInfo logo = ParseResult.parseLogoImg("{\"img\":\"/Uploads/a.jpg\"}");
		assertEquals("/Uploads/a.jpg", logo.getImgUrl());
		// A key absent from the reply reads as "", not null.
		assertEquals("", logo.getThumbnailUrl());
		assertEquals("", ParseResult.parseLogoImg("error").getImgUrl());

		// The nickname comes from the reply's nickname key, and unreadable text gives "".
		assertEquals("Wang", ParseResult.ParseTencentNickname("{\"ret\":0,\"nickname\":\"Wang\"}"));
		assertEquals("", ParseResult.ParseTencentNickname("error"));
	}

	@Test
	public void homePageAndTabsAreFilledByKeyName() {
		// Top items, their images and menu entries are filled by key name, including the
		// snake_case keys app_type and request_type.
		MainMenuItem item = ParseResult.pMainItem("{\"result\":0,\"top\":[{\"type\":\"1\",\"sub\":\"5\",\"title\":\"T\","
				+ "\"imgs\":[{\"img\":\"/a.jpg\",\"description\":\"d\"}]}],"
				+ "\"menu\":[{\"name\":\"Bus\",\"app_type\":\"6\",\"type\":\"3\",\"request_type\":\"9\",\"web_link\":\"\"}]}");
		assertEquals(0, item.getResult());
		assertEquals("5", item.getTop().get(0).getSub());
		assertEquals("/a.jpg", item.getTop().get(0).getImgs().get(0).getImg());
		assertEquals("6", item.getMenu().get(0).getApp_type());
		assertEquals("9", item.getMenu().get(0).getRequest_type());
		// A section absent from the reply, here bottom, stays null rather than becoming an empty
		// list.
		assertNull(item.getBottom());

		TabItem tabs = ParseResult.pTabItem("{\"result\":0,\"data\":[{\"name\":\"News\",\"app_type\":\"1\",\"type\":\"2\",\"sub\":\"3\"}]}");
		assertEquals("3", tabs.getData().get(0).getSub());
		assertEquals("1", tabs.getData().get(0).getApp_type());

		// For text that is no JSON, the home page reader returns null, while the tab reader below
		// lets JsonSyntaxException escape.
		assertNull(ParseResult.pMainItem("<html>502 Bad Gateway</html>"));
		try {
			ParseResult.pTabItem("error");
			fail("an unreadable tab reply throws");
		} catch (JsonSyntaxException expected) {
		}
	}
}
