/*
 * Checks that ParseCode.pCodeItem reads result and message from a JSON code reply by key name, and
 * returns null rather than throwing for an HTML error page.
 */
package com.elnenix.infinitetz.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseCodeTest {

	@Test
	public void codeReplyIsReadByKeyNameAndAnUnreadableOneIsNull() {
		VerifyCodeItem item = ParseCode.pCodeItem("{\"result\":\"0\",\"message\":\"sent\"}");
		assertEquals("0", item.getResult());
		assertEquals("sent", item.getMessage());
		assertNull(ParseCode.pCodeItem("<html>502 Bad Gateway</html>"));
	}
}
