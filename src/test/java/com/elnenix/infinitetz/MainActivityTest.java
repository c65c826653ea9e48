/*
 * Robolectric tests of the home screen MainActivity against StandIn: banners and menu from
 * Index/HomePage/home, the refresh button, the update check, menu and banner navigation, search,
 * the user centre and the exit confirmation. The helpers walk the decor view tree. texts() gathers
 * visible TextView texts, banner() finds a banner's image by its title, and cell() takes the first
 * visible view with an id. next() consumes the next started intent from the shadow, so the result
 * of each click is read exactly once.
 */
package com.elnenix.infinitetz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.infinitetz.activitiestopics.TopicsDetailActivity;
import com.elnenix.infinitetz.html.HtmlActivity;
import com.elnenix.infinitetz.news.NewsAltasDetailInfo;
import com.elnenix.infinitetz.news.NewsAtlasDetailActivity;
import com.elnenix.infinitetz.news.NewsDetailActivity;
import com.elnenix.infinitetz.news.SearchActivity;
import com.elnenix.infinitetz.setting.RightActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		StandIn.grantManifestPermissions();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	/** Started as the splash starts it. */
	private MainActivity start() throws Exception {
		Intent intent = new Intent();
		// The extra matches what the splash sends; start returns only once the menu text "水费" is
		// shown, meaning the home data has loaded.
		intent.putExtra("menuClick", "logo");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		StandIn.waitFor(() -> texts(activity).contains("水费"));
		return activity;
	}

	private static List<String> texts(MainActivity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts, null, null);
		return texts;
	}

	/** Collects the visible texts, or the views with the given id. */
	private static void collect(View view, List<String> texts, Integer id, List<View> views) {
		// An invisible view hides its whole subtree, so neither its texts nor its ids are
		// collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (texts != null && view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		// Matches are added in tree order, which is why cell() can take the first one.
		if (id != null && view.getId() == id) {
			views.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts, id, views);
			}
		}
	}

	/** The banner page showing the given title. */
	private static View banner(MainActivity activity, String title) {
		List<View> pages = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), null, R.id.top_item_txt, pages);
		for (View page : pages) {
			if (((TextView) page).getText().toString().equals(title)) {
				// The title and the image share a parent page, and the image is the view that
				// takes the click.
				return ((View) page.getParent()).findViewById(R.id.top_item_img);
			}
		}
		throw new AssertionError("no banner " + title);
	}

	private static View cell(MainActivity activity, int id) {
		List<View> cells = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), null, id, cells);
		return cells.get(0);
	}

	private static Intent next(MainActivity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void homePageShowsBannersAndMenuThenChecksForAnUpdate() throws Exception {
		MainActivity activity = start();
		List<String> texts = texts(activity);
		assertTrue(texts.containsAll(List.of("新闻", "政务网", "水费", "周末市集报名", "公交专题")));
		// The update check follows the home load: exactly one Index/Version/get request, then a
		// dialog.
		StandIn.waitFor(() -> StandIn.count("Index/Version/get") == 1);
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
	}

	@Test
	public void refreshButtonReloadsAndAnUnreachableBackendShowsTheNetworkMessage() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.main_page_refresh).performClick();
		// Two home requests mean the initial load plus the refresh.
		StandIn.waitFor(() -> StandIn.count("Index/HomePage/home") == 2);
		StandIn.stop();
		activity.findViewById(R.id.main_page_refresh).performClick();
		// With the backend stopped, a refresh must end in the net_error toast.
		StandIn.waitFor(() -> activity.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aRefreshAfterAFailedFirstLoadShowsTheWholePage() throws Exception {
		StandIn.stop();
		// Started without the menuClick extra and with no backend, so the first load fails.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIn.waitFor(() -> activity.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		StandIn.start();
		activity.findViewById(R.id.main_page_refresh).performClick();
		StandIn.waitFor(() -> texts(activity).contains("水费"));
		// the last header is the separator under the banners
		ListView list = (ListView) activity.findViewById(R.id.main_page_listview);
		// Asking the adapter for that position returns the header view itself, so its visibility
		// shows whether the refresh restored it.
		assertEquals(View.VISIBLE, list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list).getVisibility());
	}

	@Test
	public void menuRowsOpenTheirScreensWithTheirExtras() throws Exception {
		MainActivity activity = start();
		cell(activity, R.id.main_item_bg1).performClick();
		Intent news = next(activity);
		// NewsMainActivity is compared by class name; the row also has to pass its title and
		// request type.
		assertEquals(activity.getPackageName() + ".news.NewsMainActivity", news.getComponent().getClassName());
		assertEquals("新闻", news.getStringExtra("title"));
		assertEquals("7", news.getStringExtra("requesttype"));

		cell(activity, R.id.main_item_bg2).performClick();
		Intent web = next(activity);
		assertEquals(HtmlActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.portal.example:8088/web.html", web.getStringExtra("url"));

		cell(activity, R.id.main_item_bg3).performClick();
		Intent water = next(activity);
		assertEquals(activity.getPackageName() + ".convenience.QueryShuiDianMeiActivity", water.getComponent().getClassName());
		assertEquals("14", water.getStringExtra("type"));
		assertEquals("水费", water.getStringExtra("title"));

		// a type this version has no screen for opens nothing
		cell(activity, R.id.main_item_bg4).performClick();
		assertNull(next(activity));
	}

	@Test
	public void bannersOpenArticlesWithTheirActionPhotoNewsAndTopics() throws Exception {
		MainActivity activity = start();
		banner(activity, "周末市集报名").performClick();
		Intent article = next(activity);
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("http://www.cityportal.example:8088/n/101.html", article.getStringExtra("url"));
		assertEquals("1", article.getStringExtra("entry"));
		assertEquals("1", article.getStringExtra("activityId"));

		banner(activity, "图集").performClick();
		Intent photos = next(activity);
		assertEquals(NewsAtlasDetailActivity.class.getName(), photos.getComponent().getClassName());
		// The photo list travels as a serializable extra; its first entry's description identifies
		// the banner's photo set.
		assertEquals("一", ((ArrayList<NewsAltasDetailInfo>) photos.getSerializableExtra("list")).get(0).getDescription());

		banner(activity, "公交专题").performClick();
		Intent topic = next(activity);
		assertEquals(TopicsDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("9", topic.getStringExtra("id"));
	}

	@Test
	public void searchUserCentreAndBackAskingBeforeLeaving() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.main_page_search).performClick();
		assertEquals(SearchActivity.class.getName(), next(activity).getComponent().getClassName());
		activity.findViewById(R.id.main_page_usercenter).performClick();
		assertEquals(RightActivity.class.getName(), next(activity).getComponent().getClassName());

		// onKeyDown is called directly; back asks for confirmation, and only the positive button
		// finishes the activity once the looper idles.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确认退出吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
