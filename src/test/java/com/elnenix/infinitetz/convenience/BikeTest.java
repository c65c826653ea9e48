/*
 * Tests the bike-station list and detail screens, reusing row() and text() from PublicBusTest.
 * Each test opens the list with its title extra, may feed a simulated network location fix, and
 * waits until three stations are listed. With a fix, rows come nearest first, each with its
 * distance, available-bike count and tag icon, and a click opens the detail screen, whose map
 * centers on the station. Without a fix, a toast appears after ten seconds and the rows stay in
 * service order at 0.0 km.
 */
package com.elnenix.infinitetz.convenience;

import static com.elnenix.infinitetz.convenience.PublicBusTest.row;
import static com.elnenix.infinitetz.convenience.PublicBusTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BikeTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		// Grants the permissions the manifest declares, so the screen's location request is not
		// refused.
		StandIn.grantManifestPermissions();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	private ActivityController<QueryBikeListActivity> open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryBikeListActivity.class);
		intent.putExtra("title", "公共自行车");
		return Robolectric.buildActivity(QueryBikeListActivity.class, intent).setup();
	}

	/**
	 * Pushes one network-provider fix to the listeners registered on the shadow LocationManager.
	 * It has to come after open(), once the screen has registered.
	 */
	private static void locate(Activity activity) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(28.65);
		fix.setLongitude(121.42);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	private static String name(ListView list, int position) {
		return text(row(list, position), R.id.convenience_query_bikestation_item_address);
	}

	@Test
	public void stationsComeNearestFirstAndAStationShowsItsCountsOnTheMap() throws Exception {
		Activity activity = open().get();
		locate(activity);
		final ListView list = (ListView) activity.findViewById(R.id.query_bikelist_listview);
		// Waiting on the first name as well as the count matters, because the list can show three
		// rows in service order before the fix reorders them.
		StandIn.waitFor(() -> list.getAdapter().getCount() == 3 && "Near".equals(name(list, 0)));
		assertEquals("Empty", name(list, 1));
		assertEquals("Far", name(list, 2));
		View near = row(list, 0);
		// 0.111 km is the distance from the fix at 28.65, 121.42 to Near, which the camera check
		// puts at 28.651, 121.42. A 0.001 degree step in latitude is about 0.111 km.
		assertEquals("0.111 km", text(near, R.id.convenience_query_bikestation_item_distance));
		assertEquals("可借车数：5", text(near, R.id.convenience_query_bikestation_item_capacity));
		assertEquals(R.drawable.query_bicycle_icon1, shadowOf(((ImageView) near.findViewById(
				R.id.convenience_query_bikestation_item_tagimg)).getDrawable()).getCreatedFromResId());
		// The Empty station's row carries a different tag icon from Near's.
		assertEquals(R.drawable.query_bicycle_icon2, shadowOf(((ImageView) row(list, 1).findViewById(
				R.id.convenience_query_bikestation_item_tagimg)).getDrawable()).getCreatedFromResId());

		// A null view is enough, because the item click handler works from the position.
		list.performItemClick(null, 0, 0);
		Activity detail = Robolectric.buildActivity(QueryBikeDetailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		View root = detail.getWindow().getDecorView();
		assertEquals("Near", text(root, R.id.query_bikedetail_title));
		assertEquals("可借车数：5", text(root, R.id.query_bikedetail_capacity));
		assertEquals("可停车数：3", text(root, R.id.query_bikedetail_availBike));
		assertEquals("0.111 km", text(root, R.id.query_bikedetail_distance));
		CameraPosition camera = ((MapView) detail.findViewById(R.id.query_bikedetail_map)).getMap().getCameraPosition();
		// The detail map centers on the station's own coordinates at zoom 14, not on the user's
		// fix.
		assertEquals(28.651, camera.target.latitude, 1e-9);
		assertEquals(121.42, camera.target.longitude, 1e-9);
		assertEquals(14f, camera.zoom, 0f);
	}

	@Test
	public void leavingBeforeTheFixAndComingBackStillWaitsForIt() throws Exception {
		// pause() then resume() before any fix simulates leaving and coming back. The fix
		// delivered afterwards must still reorder the list and leave the waiting dialog closed.
		ActivityController<QueryBikeListActivity> screen = open().pause().resume();
		locate(screen.get());
		final ListView list = (ListView) screen.get().findViewById(R.id.query_bikelist_listview);
		StandIn.waitFor(() -> list.getAdapter().getCount() == 3 && "Near".equals(name(list, 0)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withoutAFixTheListStaysInServiceOrderAndSaysSo() throws Exception {
		Activity activity = open().get();
		final ListView list = (ListView) activity.findViewById(R.id.query_bikelist_listview);
		StandIn.waitFor(() -> list.getAdapter().getCount() == 3);
		// Advances the main looper by ten seconds, so the screen's location timeout fires without
		// a real wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("未获取到你的位置", ShadowToast.getTextOfLatestToast());
		assertEquals("Far", name(list, 0));
		// With no fix, distances stay at 0.0 and Far, the first station in the service's order,
		// remains first.
		assertEquals("0.0 km", text(row(list, 0), R.id.convenience_query_bikestation_item_distance));
	}
}
