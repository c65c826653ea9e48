/*
 * Tests the bus feature end to end. It covers the menu, the route list with its stored copy and
 * filter, a route's stations with live bus counts per direction, the buses coming to one station,
 * and station search and detail. Each screen is built from the intent the previous one started.
 * The detail screens refresh through a java.util.Timer in a private field named timer. Helpers
 * reach that field by reflection to check it is cancelled on destroy, and they count Timer-
 * threads to check that racing replies add no extra timer. text() and row() are package-visible
 * statics that BikeTest also imports.
 */
package com.elnenix.infinitetz.convenience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublicBusTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	/**
	 * Throws ClassCastException if id names a view that is not a TextView, and
	 * NullPointerException if no view has that id.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Binds a fresh row with no recycled view, so it shows the adapter's current data even before
	 * the ListView lays out again.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The bus menu as the home page starts it; clicking one of its two entries. */
	private Intent fromMenu(int entry) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryPublicBusMainActivity.class);
		intent.putExtra("title", "公交查询");
		Activity main = Robolectric.buildActivity(QueryPublicBusMainActivity.class, intent).setup().get();
		assertEquals("公交查询", text(main.getWindow().getDecorView(), R.id.query_publicbus_main_title));
		// entry is the id of the clicked menu layout. The started intent is returned so the caller
		// can build the target screen from it.
		main.findViewById(entry).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * A cancelled java.util.Timer rejects schedule() with IllegalStateException, so scheduling a
	 * no-op task tells at once whether onDestroy cancelled the timer. If the timer is still live,
	 * the task is queued and fail() reports it. The field must be non-null here.
	 */
	private static void assertCancelled(Activity activity) throws Exception {
		Field field = activity.getClass().getDeclaredField("timer");
		field.setAccessible(true);
		try {
			((Timer) field.get(activity)).schedule(new TimerTask() {
				public void run() {
				}
			}, 1000);
			fail("the refresh timer still runs");
		} catch (IllegalStateException expected) {
		}
	}

	/**
	 * Returns null until the screen has created its timer. getDeclaredField finds only a field
	 * declared on the activity's own class, not one on a superclass.
	 */
	private static Timer timer(Activity activity) throws Exception {
		Field field = activity.getClass().getDeclaredField("timer");
		field.setAccessible(true);
		return (Timer) field.get(activity);
	}

	/** Live refresh timers in this JVM (each java.util.Timer runs one thread named so). */
	private static int timers() {
		// The count covers the whole JVM, so it is only meaningful as a before-and-after
		// difference within one test.
		int n = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			n += thread.getName().startsWith("Timer-") ? 1 : 0;
		}
		return n;
	}

	/** A route, a station on it, as the route detail screen passes them on. */
	private static Intent stationOnRoute() {
		Intent intent = new Intent();
		intent.putExtra("RouteID", "12");
		intent.putExtra("RouteName", "12路");
		intent.putExtra("StationID", "b");
		intent.putExtra("StationName", "Station B");
		return intent;
	}

	/** The screen is left at once; its replies come after onDestroy and must leave no timer running. */
	private static void closedBeforeItsReply(ActivityController<? extends Activity> controller) throws Exception {
		// create() alone sends the first request, and destroy() follows before the reply, so the
		// reply's handler runs on a destroyed screen.
		controller.create().destroy();
		// Thirty rounds of 50 ms, about 1.5 seconds, give the background reply time to arrive and
		// its posted callback time to run on the main looper.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A screen that never made a timer passes, and one that did must have cancelled it.
		if (timer(controller.get()) != null) {
			assertCancelled(controller.get());
		}
	}

	/** Two taps before the first reply: once both replies are in, still one timer refreshes. */
	private static void twoTapsLeaveOneTimer(View first, View second, String key) throws Exception {
		// running is the Timer- thread count before the taps, including this screen's current
		// timer, and asked is the request count for key.
		final int running = timers(), asked = StandIn.count(key);
		first.performClick();
		second.performClick();
		// Both requests must have gone out first, or the second reply could start a timer after
		// the check.
		StandIn.waitFor(() -> StandIn.count(key) == asked + 2);
		Thread.sleep(500);
		// The pause lets both replies be handled. The thread count must then settle back to
		// running, so the two replies leave no more timers than existed before the taps.
		StandIn.waitFor(() -> timers() == running);
	}

	@Test
	public void routesAreKeptAndFilteredAndARouteShowsItsDirectionsWithLiveCounts() throws Exception {
		final Activity routes = Robolectric.buildActivity(QueryPublicBusRouteActivity.class,
				fromMenu(R.id.query_publicbus_layout_route)).setup().get();
		final ListView list = (ListView) routes.findViewById(R.id.query_publicbus_route_listview);
		// The adapter is set only once the routes are loaded, hence the null check before
		// counting.
		StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// The unnamed xUtils database is where this wait finds the three loaded routes stored.
		final DbUtils db = DbUtils.create(routes);
		StandIn.waitFor(() -> db.findAll(Selector.from(QueryPublicBusRouteInfo.class)).size() == 3);
		((EditText) routes.findViewById(R.id.query_publicbus_route_edit)).setText("12");
		// Typing 12 narrows the list to the single route 12路.
		StandIn.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("12路", text(row(list, 0), R.id.query_publicbus_route_item_name));
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(routes).getNextStartedActivity();
		assertEquals("12", next.getStringExtra("RouteID"));

		ActivityController<QueryPublicBusRouteDetailActivity> controller = Robolectric.buildActivity(
				QueryPublicBusRouteDetailActivity.class, next).setup();
		final Activity detail = controller.get();
		final ListView stations = (ListView) detail.findViewById(R.id.query_publicbus_routedetail_listview);
		// The station adapter exists only after the route's data has been handled.
		StandIn.waitFor(() -> stations.getAdapter() != null);
		View root = detail.getWindow().getDecorView();
		assertEquals("12路", text(root, R.id.query_publicbus_routedetail_title));
		assertEquals("开往 Harbour", text(root, R.id.query_publicbus_routedetail_startstation));
		assertEquals("票价：1元", text(root, R.id.query_publicbus_routedetail_price));
		// The first direction's live counts are requested with Segmentid s1, read from the last
		// recorded request.
		assertEquals("s1", StandIn.last().fields.get("Segmentid"));
		View b = row(stations, 1);
		// Station rows are numbered from 1 in travel order. Station B is second in direction s1
		// and first in s2, as the check after switching shows.
		assertEquals("2、Station B", text(b, R.id.routedetail_item_name));
		assertEquals("1辆离站", text(b, R.id.routedetail_item_frominfo));
		assertEquals("2辆到站", text(b, R.id.routedetail_item_toinfo));
		// In s1 the first station hides its arriving line, and in s2 the first station hides its
		// leaving line.
		assertEquals(View.GONE, row(stations, 0).findViewById(R.id.routedetail_item_toinfo).getVisibility());

		// Tapping the end-station label switches to the other direction and sends a new request
		// with Segmentid s2.
		detail.findViewById(R.id.query_publicbus_routedetail_endstation).performClick();
		StandIn.waitFor(() -> "s2".equals(StandIn.last().fields.get("Segmentid")));
		StandIn.waitFor(() -> "1、Station B".equals(text(row(stations, 0), R.id.routedetail_item_name)));
		assertEquals(View.GONE, row(stations, 0).findViewById(R.id.routedetail_item_frominfo).getVisibility());
		// the live counts come again ten seconds later
		int asked = StandIn.count("BusService/Query_ByRouteID_Ot");
		Thread.sleep(8000);
		StandIn.waitFor(() -> StandIn.count("BusService/Query_ByRouteID_Ot") > asked);
		// asked was taken after the switch. The count must grow past it and the newest request
		// must still carry s2, so the timer refreshes the direction now shown rather than the one
		// it started with.
		assertEquals("s2", StandIn.last().fields.get("Segmentid"));

		stations.performItemClick(null, 0, 0);
		next = shadowOf(detail).getNextStartedActivity();
		// Destroying the route screen must cancel its timer, which assertCancelled checks right
		// away.
		controller.destroy();
		assertCancelled(detail);
		ActivityController<QueryPublicBusRouteDetailActivity2> controller2 = Robolectric.buildActivity(
				QueryPublicBusRouteDetailActivity2.class, next).setup();
		final Activity coming = controller2.get();
		final ListView buses = (ListView) coming.findViewById(R.id.query_publicbus_routedetail_page2_listview);
		StandIn.waitFor(() -> buses.getAdapter().getCount() == 1);
		assertEquals("12路-Station B", text(coming.getWindow().getDecorView(), R.id.query_publicbus_routedetail_page2_title));
		assertEquals("b", StandIn.last().fields.get("StationID"));
		View bus = row(buses, 0);
		// A row shows the bus's current station with its stop count, the bus's name and its
		// forecast.
		assertEquals("Station A(1站)", text(bus, R.id.query_publicbus_routedetail_page2_item_stationName));
		assertEquals("J-1001", text(bus, R.id.query_publicbus_routedetail_page2_item_busName));
		assertEquals("约3分钟", text(bus, R.id.query_publicbus_routedetail_page2_item_busInfo));
		int before = StandIn.count("BusService/Query_ByStationID_Ot");
		coming.findViewById(R.id.query_publicbus_routedetail_page2_refresh).performClick();
		// The refresh button sends exactly one new station request.
		StandIn.waitFor(() -> StandIn.count("BusService/Query_ByStationID_Ot") == before + 1);
		coming.findViewById(R.id.query_publicbus_routedetail_page2_stopSign).performClick();
		// The stop sign starts a screen carrying the station's name.
		assertEquals("Station B", shadowOf(coming).getNextStartedActivity().getStringExtra("StationName"));
		controller2.destroy();
	}

	@Test
	public void stationsAreFoundByNameAndShowTheirRoutesWithForecasts() throws Exception {
		final Activity search = Robolectric.buildActivity(QueryPublicBusStationActivity.class,
				fromMenu(R.id.query_publicbus_layout_station)).setup().get();
		EditText name = (EditText) search.findViewById(R.id.query_publicbus_station_edit);
		View button = search.findViewById(R.id.query_publicbus_station_button);
		button.performClick();
		// An empty name is refused with a toast.
		assertEquals("请输入站名", ShadowToast.getTextOfLatestToast());
		name.setText("nowhere");
		button.performClick();
		// A name the service does not know gets its toast only after the reply, so the check waits
		// for it.
		StandIn.waitFor(() -> "无此站点相关信息!".equals(ShadowToast.getTextOfLatestToast()));
		name.setText("Station A");
		button.performClick();
		// peek leaves the intent queued for getNextStartedActivity below.
		StandIn.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);

		Activity found = Robolectric.buildActivity(QueryPublicBusStationDetailActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		ListView list = (ListView) found.findViewById(R.id.query_publicbus_stationdetail_listview);
		// The result list is read right after setup with no wait, so it is filled from the intent.
		assertEquals("Station A", text(row(list, 0), R.id.query_publicbus_station_item_name));
		list.performItemClick(null, 0, 0);

		ActivityController<QueryPublicBusStationDetailActivity2> controller = Robolectric.buildActivity(
				QueryPublicBusStationDetailActivity2.class, shadowOf(found).getNextStartedActivity()).setup();
		final Activity station = controller.get();
		final ExpandableListView routes = (ExpandableListView) station.findViewById(R.id.query_publicbus_stationedetail2_listview);
		StandIn.waitFor(() -> routes.getExpandableListAdapter().getGroupCount() == 2);
		// The request for the clicked station carries StationID 101.
		assertEquals("101", StandIn.last().fields.get("StationID"));
		assertEquals("Station A", text(station.getWindow().getDecorView(), R.id.query_publicbus_stationedetail2_title));
		View group = routes.getExpandableListAdapter().getGroupView(0, false, null, routes);
		assertEquals("1路", text(group, R.id.station_page2_groupitem_routeName));
		assertEquals("开往 Harbour", text(group, R.id.station_page2_groupitem_routeInfo));
		View child = routes.getExpandableListAdapter().getChildView(0, 0, true, null, routes);
		// Child 0 of group 0 shows the route's first and last times, the nearest bus's station
		// with its stop count, and its name.
		assertEquals("6:00-21:00", text(child, R.id.station_page2_childitem_FirtLastShiftInfo));
		assertEquals("Station C(2站)", text(child, R.id.station_page2_childitem_stationName));
		assertEquals("J-1002", text(child, R.id.station_page2_childitem_busName));
		View none = routes.getExpandableListAdapter().getChildView(1, 0, true, null, routes);
		// Group 1's child has its middle section GONE.
		assertEquals(View.GONE, none.findViewById(R.id.station_page2_childitem_middle).getVisibility());

		// findRoute opens the route detail screen with the group's route id and name.
		child.findViewById(R.id.station_page2_childitem_findRoute).performClick();
		Intent route = shadowOf(station).getNextStartedActivity();
		assertEquals(QueryPublicBusRouteDetailActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("1", route.getStringExtra("RouteID"));
		assertEquals("1路", route.getStringExtra("RouteName"));
		int before = StandIn.count("BusService/Query_ByStationID_Ot");
		// The refresh button in group 1's child works with its middle hidden and sends one station
		// request.
		none.findViewById(R.id.station_page2_childitem_refresh).performClick();
		StandIn.waitFor(() -> StandIn.count("BusService/Query_ByStationID_Ot") == before + 1);
		controller.destroy();
		assertCancelled(station);
	}

	@Test
	public void aRouteTheServiceCannotAnswerSaysSo() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryPublicBusRouteDetailActivity.class);
		intent.putExtra("RouteID", "99");
		intent.putExtra("RouteName", "99路");
		Activity detail = Robolectric.buildActivity(QueryPublicBusRouteDetailActivity.class, intent).setup().get();
		StandIn.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.net_error)
				.equals(ShadowToast.getTextOfLatestToast()));
		// Route 99's failing request is the route data request, the last one recorded.
		assertEquals("BusService/Require_RouteStatData_Ot", StandIn.last().key);
		// with no route loaded, the direction labels do nothing
		detail.findViewById(R.id.query_publicbus_routedetail_endstation).performClick();
		detail.findViewById(R.id.query_publicbus_routedetail_startstation).performClick();
		// Comparing the last key shows that neither tap sent a request.
		assertEquals("BusService/Require_RouteStatData_Ot", StandIn.last().key);
	}

	@Test
	public void aBusScreenLeftBeforeItsFirstReplyStartsNoRefresh() throws Exception {
		// Each refreshing screen is only built here; the helper creates and destroys it before its
		// first reply arrives.
		closedBeforeItsReply(Robolectric.buildActivity(QueryPublicBusRouteDetailActivity.class, stationOnRoute()));
		closedBeforeItsReply(Robolectric.buildActivity(QueryPublicBusRouteDetailActivity2.class, stationOnRoute()));
		closedBeforeItsReply(Robolectric.buildActivity(QueryPublicBusStationDetailActivity2.class, stationOnRoute()));
	}

	@Test
	public void twoQuickRequestsOnABusScreenLeaveOneRefreshTimer() throws Exception {
		ActivityController<QueryPublicBusRouteDetailActivity> route = Robolectric.buildActivity(
				QueryPublicBusRouteDetailActivity.class, stationOnRoute()).setup();
		// Waits until the first reply has started a timer, so the taps race against an existing
		// one.
		StandIn.waitFor(() -> timer(route.get()) != null);
		// The end and start labels switch direction twice, and each switch sends a live-count
		// request.
		twoTapsLeaveOneTimer(route.get().findViewById(R.id.query_publicbus_routedetail_endstation),
				route.get().findViewById(R.id.query_publicbus_routedetail_startstation), "BusService/Query_ByRouteID_Ot");
		route.destroy();

		ActivityController<QueryPublicBusRouteDetailActivity2> coming = Robolectric.buildActivity(
				QueryPublicBusRouteDetailActivity2.class, stationOnRoute()).setup();
		StandIn.waitFor(() -> timer(coming.get()) != null);
		View refresh = coming.get().findViewById(R.id.query_publicbus_routedetail_page2_refresh);
		// The same button is tapped twice in a row.
		twoTapsLeaveOneTimer(refresh, refresh, "BusService/Query_ByStationID_Ot");
		coming.destroy();

		ActivityController<QueryPublicBusStationDetailActivity2> station = Robolectric.buildActivity(
				QueryPublicBusStationDetailActivity2.class, stationOnRoute()).setup();
		StandIn.waitFor(() -> timer(station.get()) != null);
		ExpandableListView routes = (ExpandableListView) station.get().findViewById(R.id.query_publicbus_stationedetail2_listview);
		// The refresh button in child 0 of group 0.
		refresh = routes.getExpandableListAdapter().getChildView(0, 0, true, null, routes)
				.findViewById(R.id.station_page2_childitem_refresh);
		twoTapsLeaveOneTimer(refresh, refresh, "BusService/Query_ByStationID_Ot");
		station.destroy();
	}
}
