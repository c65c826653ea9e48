package com.elnenix.infinitetz.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.JsonSyntaxException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseCodeTest {

	@Test
	public void codeReplyIsReadByKeyNameAndAnUnreadableOneThrows() {
		VerifyCodeItem item = ParseCode.pCodeItem("{\"result\":\"0\",\"message\":\"sent\"}");
		assertEquals("0", item.getResult());
		assertEquals("sent", item.getMessage());
		try {
			ParseCode.pCodeItem("error");
			fail("an unreadable code reply throws");
		} catch (JsonSyntaxException expected) {
		}
	}
}
