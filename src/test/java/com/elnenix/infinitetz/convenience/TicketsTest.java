/*
 * Checks the coach, flight and train ticket screens with StandIn running. Each query button sends
 * a request, and the tests read back the key, fields and secure flag of the last one recorded. On
 * success the screen starts a detail screen, which the test builds from that intent; on a refused
 * query or a bad input, a toast is shown. The train screens are embedded in an ActivityGroup and
 * fetched from its LocalActivityManager by id. The restore field holds an undo for one test's
 * change to static feature flags, and tearDown runs it so later tests see the flags unchanged.
 */
package com.elnenix.infinitetz.convenience;

import static com.elnenix.infinitetz.convenience.PublicBusTest.row;
import static com.elnenix.infinitetz.convenience.PublicBusTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import com.android.sdksandbox.flags.CustomFeatureFlags;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;

import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TicketsTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	/**
	 * Does nothing unless a test replaces it with an undo.
	 */
	private Runnable restore = () -> {
	};

	@After
	public void tearDown() {
		restore.run();
		StandIn.stop();
	}

	/**
	 * Builds the screen with only a title extra, the way the entry screens are started.
	 */
	private static <T extends Activity> T open(Class<T> screen, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("title", title);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the query button and waits for the screen it opens (or a toast); the opened screen, if any. */
	private static Intent query(Activity activity, int button) throws Exception {
		// Reset first so a toast left from an earlier query cannot end the wait at once.
		ShadowToast.reset();
		activity.findViewById(button).performClick();
		// peek leaves the intent queued, so the get below still returns it; the result is null
		// when the query ended in a toast.
		StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void coachTicketsNeedBothCitiesAndShowTheServiceAnswer() throws Exception {
		Activity activity = open(QueryBusTicketsActivity.class, "汽车票");
		// With nothing typed, the departure field is checked first and its toast shows before any
		// request is made.
		query(activity, R.id.query_bustickets_button);
		assertEquals("请输入出发城市", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.query_bustickets_start, "Linhai");
		query(activity, R.id.query_bustickets_button);
		assertEquals("请输入到达城市", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.query_bustickets_arrival, "Hangzhou");
		query(activity, R.id.query_bustickets_button);
		// Both cities are set, but this pair gets a refusal whose text reaches the toast and opens
		// nothing.
		assertEquals("没有授权使用", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.query_bustickets_start, "Taizhou");
		Intent next = query(activity, R.id.query_bustickets_button);
		// last() with no key gives the most recent request of any kind.
		Map<String, String> sent = StandIn.last().fields;
		assertEquals("api/qichepiao", StandIn.last().key);
		assertEquals("Hangzhou", sent.get("arriveStation"));
		assertEquals("YOUR_TICKET_USER_ID", sent.get("userid"));
		assertTrue(StandIn.last().secure);
		Activity detail = Robolectric.buildActivity(QueryBusTicketsDetailActivity.class, next).setup().get();
		// The detail title joins the two cities with two long dashes.
		assertEquals("Taizhou——Hangzhou", text(detail.getWindow().getDecorView(), R.id.convenience_query_detail_title));
		View coach = row((ListView) detail.findViewById(R.id.convenience_query_detail_listview), 1);
		assertEquals("台州客运总站", text(coach, R.id.convenience_query_bus_item_startStation));
		assertEquals("里程:300", text(coach, R.id.convenience_query_bus_item_mileage));
		assertEquals("￥120", text(coach, R.id.convenience_query_bus_item_price));
	}

	@Test
	public void flightsGoOutForThePickedDate() throws Exception {
		Activity activity = open(QueryPassengerTicketsActivity.class, "飞机票");
		// The default date is today's, sent as year-month-day without zero padding; Calendar
		// counts months from 0, so 1 is added.
		Calendar today = Calendar.getInstance();
		type(activity, R.id.query_passengertickets_page_start, "Taizhou");
		type(activity, R.id.query_passengertickets_page_arrival, "Beijing");
		query(activity, R.id.query_passengertickets_page_button);
		assertEquals(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH),
				StandIn.last().fields.get("date"));

		activity.findViewById(R.id.query_passengertickets_page_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a 0-based month, so 0 shows as month 1 in the label and in the request.
		picker.updateDate(2027, 0, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the button posted before the date label is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2027年1月5日", text(activity.getWindow().getDecorView(), R.id.query_passengertickets_page_date));
		Intent next = query(activity, R.id.query_passengertickets_page_button);
		// The picked date is sent in the same unpadded form as the default.
		assertEquals("2027-1-5", StandIn.last().fields.get("date"));
		assertEquals("Taizhou", StandIn.last().fields.get("departureAirport"));
		assertTrue(StandIn.last().secure);
		Activity detail = Robolectric.buildActivity(QueryPassengerTicketsDetailActivity.class, next).setup().get();
		View flight = row((ListView) detail.findViewById(R.id.convenience_query_detail_listview), 1);
		assertEquals("GJ8888", text(flight, R.id.convenience_query_passenger_item_flightCode));
		assertEquals("08:00-10:05", text(flight, R.id.convenience_query_passenger_item_time));
		assertEquals("320(中)", text(flight, R.id.convenience_query_passenger_item_planeType));
	}

	@Test
	public void trainsByStationsAndByNumberOpenTheirStopsAndFares() throws Exception {
		// The embedded screens launch through ActivityThread.startActivityNow, whose SDK-sandbox
		// check needs a system context Robolectric's thread lacks; the check is behind this flag.
		final FeatureFlags flags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		// The original flags are saved first so tearDown can put them back even when an assertion
		// fails.
		restore = () -> ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// The replacement answers false only for the sandbox-context flag and asks the saved flags
		// for every other, so nothing else changes.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", new CustomFeatureFlags(
				(name, flag) -> !name.equals(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT) && flag.test(flags)));
		ActivityGroup main = open(QueryTrainTicketsMainActivity.class, "火车票");
		// Building the group creates its embedded station screen, which is fetched by its id
		// "Station".
		Activity station = main.getLocalActivityManager().getActivity("Station");
		type(station, R.id.query_traintickets_station_page_start, "Taizhou");
		type(station, R.id.query_traintickets_station_page_arrival, "Shanghai");
		Intent next = query(station, R.id.query_traintickets_station_page_button);
		assertEquals("api/yupiao", StandIn.last().key);
		assertEquals("Shanghai", StandIn.last().fields.get("arriveStation"));
		assertTrue(StandIn.last().secure);
		final Activity trains = Robolectric.buildActivity(QueryTrainTicketsStationDetailActivity.class, next).setup().get();
		ListView list = (ListView) trains.findViewById(R.id.convenience_query_detail_listview);
		View train = row(list, 1);
		assertEquals("D3101", text(train, R.id.convenience_query_trainstation_item_trainCode));
		assertEquals("07:10--10:20", text(train, R.id.convenience_query_trainstation_item_time));
		assertEquals("二等座", text(train, R.id.convenience_query_trainstation_item_seatGrade));
		assertEquals("150.5", text(train, R.id.convenience_query_trainstation_item_price));
		assertEquals("余票：120", text(train, R.id.convenience_query_trainstation_item_seat));
		// performItemClick at position 1 sends the stops-and-fares query for that train; the wait
		// holds until that query has started the detail screen.
		list.performItemClick(train, 1, 0);
		StandIn.waitFor(() -> shadowOf(trains).peekNextStartedActivity() != null);
		assertEquals("D3101", StandIn.last().fields.get("trainCode"));
		assertTrue(StandIn.last().secure);
		// a train with no seat data, bound to the same row, shows none of the seats before
		View none = list.getAdapter().getView(2, train, list);
		assertEquals("K99", text(none, R.id.convenience_query_trainstation_item_trainCode));
		assertEquals("", text(none, R.id.convenience_query_trainstation_item_seatGrade)
				+ text(none, R.id.convenience_query_trainstation_item_price) + text(none, R.id.convenience_query_trainstation_item_seat));

		// getNextStartedActivity now takes the intent that the wait only peeked at.
		Activity detail = Robolectric.buildActivity(QueryTrainTicketsTrainDetailActivity.class,
				shadowOf(trains).getNextStartedActivity()).setup().get();
		View root = detail.getWindow().getDecorView();
		assertEquals("D3101", text(root, R.id.convenience_query_detail_title));
		assertEquals("台州", text(root, R.id.query_traincode_header1_startStation));
		assertEquals("07:10", text(root, R.id.query_traincode_header1_startTime));
		assertEquals("上海南", text(root, R.id.query_traincode_header1_arriveStation));
		assertEquals("10:20", text(root, R.id.query_traincode_header1_arriveTime));
		GridView fares = (GridView) root.findViewById(R.id.query_traincode_header2_gridview);
		View fare = fares.getAdapter().getView(1, null, fares);
		assertEquals("一等座", text(fare, R.id.query_traincode_header2_item_seatgrade));
		assertEquals("240", text(fare, R.id.query_traincode_header2_item_seatprice));
		ListView stops = (ListView) detail.findViewById(R.id.convenience_query_detail_listview);
		// Six adapter entries: three rows ahead of the stops, then three stops; a train with no
		// stops leaves just the three.
		assertEquals(3 + 3, stops.getAdapter().getCount());
		// The first and last stops show a label in place of an arrival or departure time; the
		// middle stop shows its time.
		assertEquals("起始站", text(row(stops, 3), R.id.query_traincode_item_arrivetime));
		assertEquals("08:00", text(row(stops, 4), R.id.query_traincode_item_arrivetime));
		assertEquals("终点站", text(row(stops, 5), R.id.query_traincode_item_starttime));

		// Tapping the train tab makes the group create the number screen, which is then fetched by
		// its id.
		main.findViewById(R.id.query_traintickets_main_train).performClick();
		Activity number = main.getLocalActivityManager().getActivity("Train");
		type(number, R.id.query_traintickets_train_page_train, "X1");
		query(number, R.id.query_traintickets_train_page_button);
		// A number the service refuses shows the refusal as a toast, and the request was still
		// sent with the secure flag set.
		assertEquals("授权使用过期", ShadowToast.getTextOfLatestToast());
		assertTrue(StandIn.last().secure);
		type(number, R.id.query_traintickets_train_page_train, "D3101");
		next = query(number, R.id.query_traintickets_train_page_button);
		// Success opens the train detail screen with the typed number as its title.
		assertEquals(QueryTrainTicketsTrainDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("D3101", next.getStringExtra("title"));
		// an unknown train opens its page with no stops
		type(number, R.id.query_traintickets_train_page_train, "Z9");
		next = query(number, R.id.query_traintickets_train_page_button);
		stops = (ListView) Robolectric.buildActivity(QueryTrainTicketsTrainDetailActivity.class, next).setup().get()
				.findViewById(R.id.convenience_query_detail_listview);
		// Only the three leading rows remain when the answer lists no stops.
		assertEquals(3, stops.getAdapter().getCount());
	}
}
