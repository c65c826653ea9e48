/*
 * Tests ParsePrice, which turns the price service's XML, with its Chinese element names, into
 * beans, and also reads one JSON bill reply with Gson. A record element starts a bean and each
 * field element fills the current one, so a field missing from a record stays null. A record is
 * kept only once it is closed, so truncated XML keeps the records closed before the break. A field
 * element outside any record has no bean to fill and throws NullPointerException.
 */
package com.elnenix.infinitetz.convenience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsePriceTest {

	@Test
	public void policyListAndDetailAreReadFromTheServiceXml() {
		// The second 新闻 record has only an ID, so its title getter returns null.
		ArrayList<QueryPricePoilcyInfo> laws = ParsePrice.ParseLawsList("<列表><新闻><新闻ID>7</新闻ID><新闻标题>Price rule</新闻标题>"
				+ "<添加日期>2014-05-01</添加日期></新闻><新闻><新闻ID>8</新闻ID></新闻></列表>");
		assertEquals(2, laws.size());
		assertEquals("7", laws.get(0).getID());
		assertEquals("Price rule", laws.get(0).getTitle());
		assertEquals("2014-05-01", laws.get(0).getDatetime());
		assertEquals("8", laws.get(1).getID());
		assertNull(laws.get(1).getTitle());

		// The content arrives entity-escaped inside the element. The XML text read unescapes &lt;
		// and &gt;, so getNewsdetail holds the markup itself.
		QueryPricePoilcyInfo detail = ParsePrice.ParseLawsDetail("<新闻><新闻标题>Price rule</新闻标题><添加日期>2014-05-01</添加日期>"
				+ "<新闻内容>&lt;p&gt;Fixed&lt;/p&gt;</新闻内容></新闻>");
		assertEquals("Price rule", detail.getTitle());
		assertEquals("<p>Fixed</p>", detail.getNewsdetail());
		// Unreadable input still returns a bean, just with no fields set, so ParseLawsDetail does
		// not hand callers a null.
		assertNull(ParsePrice.ParseLawsDetail("error").getTitle());
	}

	@Test
	public void monitoringListsGiveOneBeanPerRecord() {
		ArrayList<QueryPriceFSGDateInfo> dates = ParsePrice.ParseFSGDate("<r><时间><日期>2014-05-01</日期></时间><时间><日期>2014-04-24</日期></时间></r>");
		// Records come back in document order, so index 1 is the second 时间 element.
		assertEquals("2014-04-24", dates.get(1).getDate());

		ArrayList<QueryPriceFSGTypeInfo> types = ParsePrice.ParseFSGType("<r><小类><ID>12</ID><名称>Vegetables</名称></小类></r>");
		assertEquals("12", types.get(0).getID());
		assertEquals("Vegetables", types.get(0).getName());

		ArrayList<QueryPriceFSGListInfo> goods = ParsePrice.ParseFSGList("<r><商品信息><商品ID>g1</商品ID><商品名称>Rice</商品名称>"
				+ "<商品规格>Grade 1</商品规格><计量单位>kg</计量单位><商品均价>2.60</商品均价></商品信息></r>");
		QueryPriceFSGListInfo rice = goods.get(0);
		assertEquals("g1", rice.getID());
		assertEquals("Rice", rice.getName());
		assertEquals("Grade 1", rice.getNorm());
		assertEquals("kg", rice.getUnit());
		assertEquals("2.60", rice.getPrice());

		ArrayList<QueryPriceFSGSaleplaceInfo> places = ParsePrice.ParseFSGSaleplace("<r><监测点><监测点名称>East Market</监测点名称>"
				+ "<监测点价格>2.50</监测点价格></监测点></r>");
		assertEquals("East Market", places.get(0).getName());
		assertEquals("2.50", places.get(0).getPrice());
	}

	@Test
	public void unreadableXmlKeepsTheClosedRecordsAndAFieldOutsideARecordThrows() {
		assertTrue(ParsePrice.ParseFSGType("error").isEmpty());
		assertTrue(ParsePrice.ParseFSGList("<r></r>").isEmpty());
		// The second 监测点 is cut off mid-text, so only the first, closed record is listed and no
		// exception escapes.
		ArrayList<QueryPriceFSGSaleplaceInfo> places = ParsePrice.ParseFSGSaleplace("<r><监测点><监测点名称>A</监测点名称></监测点><监测点><监测点名称>B");
		assertEquals(1, places.size());
		assertEquals("A", places.get(0).getName());
		try {
			// 日期 appears with no enclosing 时间, so there is no current bean for it to fill.
			ParsePrice.ParseFSGDate("<r><日期>2014-05-01</日期></r>");
			fail("a date outside a record has no bean to fill");
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void billReplyIsFilledByKeyName() {
		QueryShuiDianMeiItem item = ParsePrice.pShuiDianMeiItem("{\"code\":0,\"message\":\"ok\",\"data\":{\"id\":\"55\",\"money\":\"1234\",\"query_trn\":\"T9\"}}");
		assertEquals(0, item.getCode());
		assertEquals("55", item.getData().getId());
		assertEquals("1234", item.getData().getMoney());
		assertEquals("T9", item.getData().getQuery_trn());

		// Gson leaves data null when the key is absent, and message carries the service's error
		// text.
		item = ParsePrice.pShuiDianMeiItem("{\"code\":2,\"message\":\"No such account\"}");
		assertEquals("No such account", item.getMessage());
		assertNull(item.getData());
		// An empty string gives null, while text that is not JSON throws JsonSyntaxException, so
		// callers have to handle both.
		assertNull(ParsePrice.pShuiDianMeiItem(""));
		try {
			ParsePrice.pShuiDianMeiItem("error");
			fail("an unreadable bill reply throws");
		} catch (JsonSyntaxException expected) {
		}
	}
}
