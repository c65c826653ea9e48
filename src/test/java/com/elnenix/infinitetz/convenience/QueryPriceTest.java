/*
 * Walks the price screens end to end under Robolectric, with StandIn started before each test and
 * stopped after. The tests read back the fields of recorded requests with StandIn.last(key) and
 * poll with StandIn.waitFor until background loads land. Each screen is built from the intent the
 * previous screen started, so both chains are checked one hop at a time: menu, dates, kinds, goods
 * and sale places, and real-estate kinds, notices and a notice page. The helpers separate a direct
 * item click from a dispatched touch, so headers and footers that must open nothing can be tapped
 * as a finger would.
 */
package com.elnenix.infinitetz.convenience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class QueryPriceTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	/** The price menu as the home menu starts it: by class name with its title. */
	private QueryPriceActivity menu() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryPriceActivity.class);
		intent.putExtra("title", "价格查询");
		return Robolectric.buildActivity(QueryPriceActivity.class, intent).setup().get();
	}

	/**
	 * Returns null when the click started nothing; getNextStartedActivity also removes the intent
	 * from the queue, so a later call sees only newer starts.
	 */
	private static Intent tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Starts the screen, waits for its rows (headers left out), lets it lay them out and returns its list. */
	private static ListView rows(Class<? extends Activity> screen, Intent intent, final int count) throws Exception {
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.query_pricelist_listview);
		// Header and footer views are counted by the adapter, so they are subtracted: with h
		// headers and one more footer, twenty rows show as an adapter count of 20 + h + 1.
		StandIn.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
		// Idling the main looper lets posted layout work run, so visible positions and child views
		// are valid when touch() reads them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return list;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static View firstRow(ListView list) {
		// Position getHeaderViewsCount() is the first data row; the view is built fresh from the
		// adapter with no convertView instead of being read from the laid-out children.
		return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
	}

	/** A finger's tap, as the list gets it, on the row at the position, scrolled to first; what it started, if anything. */
	private static Intent touch(ListView list, int position) {
		// Entering touch mode first makes the dispatched events go through the list's own touch
		// handling as a finger's would.
		list.requestFocusFromTouch();
		// Scrolls half the list's height at a time toward the position until it falls between the
		// first and last visible positions.
		while (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.scrollListBy((position < list.getFirstVisiblePosition() ? -1 : 1) * list.getHeight() / 2);
		}
		// The list holds child views only for visible rows, so the child index is counted from the
		// first visible position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		long now = SystemClock.uptimeMillis();
		// The y is the middle of the row's visible part, clamped to the list's bounds, so a row
		// cut off is still hit: top -10 and bottom 40 give (0 + 40) / 2 = 20.
		float x = list.getWidth() / 2f, y = (Math.max(row.getTop(), 0) + Math.min(row.getBottom(), list.getHeight())) / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		// The list performs the item click through posted work after ACTION_UP, so the looper is
		// idled before looking for a started activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	/** Taps the list's first row and returns the intent it started. */
	private static Intent pickFirst(ListView list) {
		// performItemClick calls the item listener directly, skipping touch handling, with the
		// first data row's adapter position.
		list.performItemClick(firstRow(list), list.getHeaderViewsCount(), 0);
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	@Test
	public void marketWalksDateKindGoodsAndSalePlacesThroughThePriceService() throws Exception {
		QueryPriceActivity menu = menu();
		assertEquals("价格查询", text(menu.getWindow().getDecorView(), R.id.query_price_title));
		Intent dates = tap(menu, R.id.price_list_farmers);
		// The market entry passes its code extra, which the date screen then sends as Typeid.
		assertEquals("b1d6262f-0ab7-44a7-9322-6aeb2e238d3c", dates.getStringExtra("code"));

		// the future date is left out
		ListView list = rows(QueryPriceFSGDateActivity.class, dates, 1);
		assertEquals("b1d6262f-0ab7-44a7-9322-6aeb2e238d3c", StandIn.last("PriceService.asmx/GetJBSJSBDate").fields.get("Typeid"));
		assertEquals("泰州市区部分农贸市场05月06日食品价格监测行情", text(firstRow(list), R.id.pricepolicy_item_title));
		Intent kinds = pickFirst(list);
		// The picked row's date goes on as the date extra and comes back as dtim in the next
		// request.
		assertEquals("2014-05-06", kinds.getStringExtra("date"));

		list = rows(QueryPriceFSGTypeActivity.class, kinds, 2);
		assertEquals("2014-05-06", StandIn.last("PriceService.asmx/GetJBSJSecondType").fields.get("dtim"));
		View kind = firstRow(list);
		assertEquals("蔬菜", text(kind, R.id.pricepolicy_item_title));
		// Kind rows reuse the notice item layout but hide its date field.
		assertEquals(View.GONE, kind.findViewById(R.id.pricepolicy_item_date).getVisibility());
		Intent goods = pickFirst(list);
		// The picked kind's id goes on as the type extra and is sent as typeid.
		assertEquals("11", goods.getStringExtra("type"));

		// twenty a page, then "more" asks for the next twenty and the short page ends the list
		list = rows(QueryPriceFSGListActivity.class, goods, 20);
		BackendStandIn.Request page = StandIn.last("PriceService.asmx/GetSPListBySecondType");
		// The four fields are joined so one assertion shows them all: the first page asks for rows
		// 1 to 20 of type 11.
		assertEquals("1 20 11 2014-05-06", page.fields.get("Srn") + " " + page.fields.get("Ern") + " " + page.fields.get("typeid") + " " + page.fields.get("dtim"));
		assertEquals("采价时间：2014-05-06", text(list, R.id.pricefsglist_top_date));
		// the date header is no row to pick
		assertNull(touch(list, list.getHeaderViewsCount() - 1));
		// A full page of twenty keeps the single "more" footer.
		assertEquals(1, list.getFooterViewsCount());
		list.findViewById(R.id.layout_footer_more).performClick();
		final ListView goodsList = list;
		// The footer goes once a page comes back short; the second page holds one row, so 20 + 1 =
		// 21 data rows remain.
		StandIn.waitFor(() -> goodsList.getFooterViewsCount() == 0);
		page = StandIn.last("PriceService.asmx/GetSPListBySecondType");
		// The second request asks for rows 21 to 40, moving Srn and Ern on by the page size of
		// twenty.
		assertEquals("21 40", page.fields.get("Srn") + " " + page.fields.get("Ern"));
		assertEquals(21, list.getAdapter().getCount() - list.getHeaderViewsCount());
		// Index getHeaderViewsCount() + 20 is the 21st data row, the only one from the second
		// page.
		View good = list.getAdapter().getView(list.getHeaderViewsCount() + 20, null, list);
		assertEquals("青菜21（散装）", text(good, R.id.pricefsglist_item_name));
		assertEquals("21.50", text(good, R.id.pricefsglist_item_price));
		Intent places = pickFirst(list);

		list = rows(QueryPriceFSGSaleplaceActivity.class, places, 2);
		BackendStandIn.Request asked = StandIn.last("PriceService.asmx/GetDWBJBySP");
		// rwid carries the market code from the first screen down to the last request; spid is the
		// first goods row's id.
		assertEquals("b1d6262f-0ab7-44a7-9322-6aeb2e238d3c 1 2014-05-06", asked.fields.get("rwid") + " " + asked.fields.get("spid") + " " + asked.fields.get("dtim"));
		assertEquals("青菜1（散装）", text(list, R.id.pricefsgsaleplace_top_name));
		assertEquals("均价：1.50", text(list, R.id.pricefsgsaleplace_top_price));
		View place = firstRow(list);
		assertEquals("东风菜场", text(place, R.id.pricefsgsaleplace_item_name));
		assertEquals("1.40", text(place, R.id.pricefsgsaleplace_item_price));
	}

	@Test
	public void realEstateNoticesListAndOpenAsAPage() throws Exception {
		Intent realestate = tap(menu(), R.id.price_list_realestate);
		Activity kinds = Robolectric.buildActivity(QueryPriceRealestateActivity.class, realestate).setup().get();
		// The kinds screen's first layout opens the notices list with that kind's name as the name
		// extra.
		Intent notices = tap(kinds, R.id.pricerealestate_layout1);
		assertEquals("普通住宅", notices.getStringExtra("name"));

		ListView list = rows(QueryPricePoilcyActivity.class, notices, 1);
		// The law code sent is set by the kinds screen, since the test passes no code extra for
		// this chain.
		assertEquals("001018002001", StandIn.last("PriceService.asmx/GetSearchLaw").fields.get("Code"));
		View notice = firstRow(list);
		assertEquals("Price rule", text(notice, R.id.pricepolicy_item_title));
		assertEquals("2014-05-01", text(notice, R.id.pricepolicy_item_date));
		Intent open = pickFirst(list);
		assertEquals("7", open.getStringExtra("NewID"));

		Activity page = Robolectric.buildActivity(QueryPricePoilcyDetailActivity.class, open).setup().get();
		final WebView webView = (WebView) page.findViewById(R.id.mytask_detail_page_wv);
		// The notice body is fetched in the background and handed to loadDataWithBaseURL, so the
		// test waits until the shadow has recorded that call.
		StandIn.waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
		assertEquals("7", StandIn.last("PriceService.asmx/FindPublicNewsDetail").fields.get("NewID"));
		// loaded as text against the app's assets, not as a data: URL
		assertEquals("file:///android_asset/ UTF-8", shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl + " "
				+ shadowOf(webView).getLastLoadDataWithBaseURL().encoding);
		String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		// The page is assembled from the notice's title, date and body; the message argument
		// prints the whole HTML when the check fails.
		assertTrue(html, html.contains("<title>Price rule</title><p>2014-05-01</p><body><p>Rule text</p></body></html>"));
	}

	@Test
	public void aFailedCallTellsTheNetworkErrorAndLeavesNoSpinnerBehind() throws Exception {
		// The expected texts come from the app's resources, so the checks follow whatever those
		// strings hold.
		final String error = RuntimeEnvironment.getApplication().getString(R.string.net_error);
		final String pull = RuntimeEnvironment.getApplication().getString(R.string.pull_to_refresh);
		Intent goods = new Intent(RuntimeEnvironment.getApplication(), QueryPriceFSGListActivity.class);
		goods.putExtra("code", "b1d6262f-0ab7-44a7-9322-6aeb2e238d3c");
		goods.putExtra("name", "蔬菜");
		goods.putExtra("date", "2014-05-06");
		goods.putExtra("type", "11");
		ListView list = rows(QueryPriceFSGListActivity.class, goods, 20);
		// Stopping StandIn after the first page makes the next call fail.
		StandIn.stop();
		list.findViewById(R.id.layout_footer_more).performClick();
		// the footer, loading, is no row to pick
		assertNull(touch(list, list.getCount() - 1));
		StandIn.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		// "more" is back for another try
		assertEquals(View.VISIBLE, list.findViewById(R.id.layout_footer_more).getVisibility());
		// The progress bar in the footer is hidden again, so a failed load leaves the footer as it
		// was before the tap.
		assertEquals(View.GONE, list.findViewById(R.id.layout_footer_bar).getVisibility());

		// Reset so the wait below can only be ended by the kinds screen's own failure toast.
		ShadowToast.reset();
		Activity kinds = Robolectric.buildActivity(QueryPriceFSGTypeActivity.class, goods).setup().get();
		final TextView tips = (TextView) kinds.findViewById(R.id.head_tipsTextView);
		StandIn.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		// The pull-to-refresh header's tip is back to its idle text after the failed load.
		assertEquals(pull, tips.getText().toString());
	}

	@Test
	public void theNoticesFooterWhileLoadingIsNoRowToPick() throws Exception {
		Intent notices = new Intent(RuntimeEnvironment.getApplication(), QueryPricePoilcyActivity.class);
		notices.putExtra("name", "价格政策");
		notices.putExtra("code", "001005001");
		// Twenty notices fill a page, so the "more" footer is present to tap.
		ListView list = rows(QueryPricePoilcyActivity.class, notices, 20);
		StandIn.stop();
		list.findViewById(R.id.layout_footer_more).performClick();
		// The last position is the footer, now loading; tapping it must start nothing.
		assertNull(touch(list, list.getCount() - 1));
	}
}
