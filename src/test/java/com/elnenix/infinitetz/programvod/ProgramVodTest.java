/*
 * Drives the on-demand screens under Robolectric. ProgramVodMainActivity builds one tab per
 * category it receives and hosts a ProgramVodActivity per tab, and a programme picked there opens
 * ProgramVodDetailActivity. That screen lays episodes out three to a row, pages with a "more"
 * footer, plays an episode in VitamioVideoActivity, and collects or uncollects episodes. Loads
 * finish asynchronously, so each check first polls with StandIn.waitFor and then reads the sent
 * fields through StandIn.last and StandIn.count. The request_type or id chosen in each test
 * selects the case it exercises.
 */
package com.elnenix.infinitetz.programvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.ShadowLocalActivityManager;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.uc.LoginActivity;

import io.vov.vitamio.VitamioVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class ProgramVodTest {

	@Before
	public void setUp() throws Exception {
		// Started before any screen is built, because setup() already sends a screen's first
		// request, as the waits right after each build show.
		StandIn.start();
		StandIn.grantManifestPermissions();
	}

	@After
	public void tearDown() {
		// Runs after every test, including the ones that stop StandIn themselves partway through.
		StandIn.stop();
	}

	private static String text(View root, int id) {
		// Fails with ClassCastException if the id is not a TextView, and with NullPointerException
		// if the view has no such id.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Row n of the list's items, as the list view makes it (header and footer left out). */
	private static View row(ListView list, int n) {
		ListAdapter adapter = list.getAdapter();
		// The adapter positions count header rows first, hence the shift by getHeaderViewsCount. A
		// null convertView makes a fresh view on each call, so checks and clicks act on a row the
		// adapter has just built.
		return adapter.getView(list.getHeaderViewsCount() + n, null, list);
	}

	private static boolean netError() {
		// True only once the latest toast's text equals the net_error string, so it serves as a
		// waitFor condition for a failed request.
		return RuntimeEnvironment.getApplication().getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast());
	}

	private static ProgramVodMainActivity main(String requesttype) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramVodMainActivity.class);
		intent.putExtra("title", "点播");
		// Passed through as the request_type field of the tab request, as the first test checks;
		// the title extra becomes the title bar text.
		intent.putExtra("requesttype", requesttype);
		return Robolectric.buildActivity(ProgramVodMainActivity.class, intent).setup().get();
	}

	private static ProgramVodDetailActivity episodes() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramVodDetailActivity.class);
		// Programme 7 gives thirty episodes on its first page and two more on the next, as
		// episodesThreeARowWithMoreAndEachPlaysInThePlayer counts.
		intent.putExtra("id", "7");
		intent.putExtra("program", "晚间新闻");
		return Robolectric.buildActivity(ProgramVodDetailActivity.class, intent).setup().get();
	}

	@Test
	public void onDemandScreenHasTheBackendsTabsEachWithItsProgrammesAndAProgrammeOpensItsEpisodes() throws Exception {
		final ProgramVodMainActivity activity = main("18");
		assertEquals("点播", ((TextView) activity.findViewById(R.id.programvod_main_title)).getText().toString());
		final LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.programvod_main_tabContent);
		// Tabs are added only after the tab request returns, so their count is polled instead of
		// read straight after setup.
		StandIn.waitFor(() -> tabs.getChildCount() == 2);
		BackendStandIn.Request asked = StandIn.last("Index/LoadPage/get");
		assertEquals("1", asked.fields.get("out_to_app"));
		assertEquals("18", asked.fields.get("request_type"));
		assertEquals("新闻", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("综艺", ((TextView) tabs.getChildAt(1)).getText().toString());
		// The first tab starts out selected.
		assertTrue(tabs.getChildAt(0).isSelected());

		// Each tab's screen is a child activity, found under the key "ProgramVod" plus the tab
		// index.
		final ProgramVodActivity news = (ProgramVodActivity) activity.getLocalActivityManager().getActivity("ProgramVod0");
		final ListView newsList = (ListView) news.findViewById(R.id.programlive_list_listview);
		// The header count is added because the adapter's count includes header rows. The sub sent
		// with the programme request, 41, differs from the second tab's 42, so each tab loads its
		// own list.
		StandIn.waitFor(() -> newsList.getAdapter().getCount() == newsList.getHeaderViewsCount() + 2);
		assertEquals("41", StandIn.last("Index/Request/program.html").fields.get("sub"));
		View first = row(newsList, 0);
		assertEquals("晚间新闻", text(first, R.id.programvod_item_name));
		assertEquals("2014-05-01", text(first, R.id.programvod_item_datetime));

		// Clicking the second tab moves the selection to it, and its own child activity loads with
		// sub 42.
		tabs.getChildAt(1).performClick();
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());
		final ProgramVodActivity shows = (ProgramVodActivity) activity.getLocalActivityManager().getActivity("ProgramVod1");
		final ListView showList = (ListView) shows.findViewById(R.id.programlive_list_listview);
		StandIn.waitFor(() -> showList.getAdapter().getCount() == showList.getHeaderViewsCount() + 1);
		assertEquals("42", StandIn.last("Index/Request/program.html").fields.get("sub"));
		assertEquals("周末剧场", text(row(showList, 0), R.id.programvod_item_name));

		// performItemClick takes the adapter position, which includes headers, so the second
		// programme sits at header count + 1. Its program_id and name go out as the id and program
		// extras.
		int position = newsList.getHeaderViewsCount() + 1;
		newsList.performItemClick(row(newsList, 1), position, position);
		Intent opened = shadowOf(news).getNextStartedActivity();
		assertEquals(ProgramVodDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("8", opened.getStringExtra("id"));
		assertEquals("早间新闻", opened.getStringExtra("program"));

		activity.findViewById(R.id.programvod_main_back).performClick();
		// The back button finishes the whole on-demand screen, not just the shown tab.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tabsThatFailToLoadShowTheNetworkError() throws Exception {
		// Request type "404" makes the tab request fail, so no tab is built and the network error
		// toast is shown.
		final ProgramVodMainActivity activity = main("404");
		StandIn.waitFor(ProgramVodTest::netError);
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.programvod_main_tabContent)).getChildCount());
	}

	@Test
	public void anEmptyTabListLeavesTheScreenWithoutTabs() throws Exception {
		final ProgramVodMainActivity activity = main("0");
		// tabItem turns non-null once the answer has been handled. The sleep and the main-looper
		// idle then let any UI work posted afterwards run before the check that no tab was added.
		StandIn.waitFor(() -> ReflectionHelpers.getField(activity, "tabItem") != null);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.programvod_main_tabContent)).getChildCount());
	}

	@Test
	public void episodesThreeARowWithMoreAndEachPlaysInThePlayer() throws Exception {
		final ProgramVodDetailActivity activity = episodes();
		assertEquals("晚间新闻", text(activity.getWindow().getDecorView(), R.id.programvod_detail_title));
		final ListView list = (ListView) activity.findViewById(R.id.programvod_detail_listview);
		StandIn.waitFor(() -> list.getFooterViewsCount() == 1);
		BackendStandIn.Request asked = StandIn.last("Index/Request/request");
		assertEquals("7", asked.fields.get("program_id"));
		// sum is the number of episodes already held, which is 0 on a first load. No uid is sent
		// while nobody is signed in.
		assertEquals("0", asked.fields.get("sum"));
		assertNull(asked.fields.get("uid"));
		// One is taken off for the footer, which leaves ten rows holding thirty episodes, three
		// per row.
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - 1);

		View first = row(list, 0);
		assertEquals("第1集", text(first, R.id.programvod_detail_item_title1));
		assertEquals("05-01", text(first, R.id.programvod_detail_item_datetime1));
		assertEquals("第3集", text(first, R.id.programvod_detail_item_title3));
		// Episode 1 is not collected, so its normal icon shows and its pressed one is hidden.
		// Episode 2 shows the pressed icon, so it arrives already collected.
		assertEquals(View.VISIBLE, first.findViewById(R.id.programvod_detail_item_collect_normal1).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.programvod_detail_item_collect_press1).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.programvod_detail_item_collect_press2).getVisibility());

		// Clicking the middle cell of the row plays episode 2, with its media address in the url
		// extra.
		first.findViewById(R.id.programvod_detail_item_layout2).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VitamioVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://www.vod-media.example:8088/v/1.mp4", play.getStringExtra("url"));

		activity.findViewById(R.id.layout_footer_more).performClick();
		StandIn.waitFor(() -> list.getFooterViewsCount() == 0);
		// The more request sends sum 30, the episodes held. The two episodes it brings make an
		// eleventh row, and the footer is gone afterwards.
		assertEquals("30", StandIn.last("Index/Request/request").fields.get("sum"));
		assertEquals(11, list.getAdapter().getCount() - list.getHeaderViewsCount());
		View last = row(list, 10);
		assertEquals("第31集", text(last, R.id.programvod_detail_item_title1));
		assertEquals("第32集", text(last, R.id.programvod_detail_item_title2));
		// The empty third cell is INVISIBLE rather than GONE, so it keeps its space and the two
		// filled cells stay in their columns.
		assertEquals(View.INVISIBLE, last.findViewById(R.id.programvod_detail_item_layout3).getVisibility());
	}

	@Test
	public void moreAsksFromTheEpisodesHeldWhenTheLastRowIsNotFull() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramVodDetailActivity.class);
		intent.putExtra("id", "8");
		final ProgramVodDetailActivity activity = Robolectric.buildActivity(ProgramVodDetailActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.programvod_detail_listview);
		// Programme 8 first gives 7 rows.
		StandIn.waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 7);
		// A refresh that brings 20 episodes (7 rows, the last one short) offers more.
		StandIn.pull(list);
		StandIn.waitFor(() -> list.getFooterViewsCount() == 1);
		// A full page of 20 episodes makes 7 rows (6 × 3 + 2). The third request, after the first
		// load and the pull, must send sum 20, the episodes held, and not 7 rows × 3 = 21.
		activity.findViewById(R.id.layout_footer_more).performClick();
		StandIn.waitFor(() -> StandIn.count("Index/Request/request") == 3);
		assertEquals("20", StandIn.last("Index/Request/request").fields.get("sum"));
	}

	@Test
	public void episodesReloadedWhileMoreIsAnsweredShowTheFreshPageOnce() throws Exception {
		final ProgramVodDetailActivity activity = episodes();
		final ListView list = (ListView) activity.findViewById(R.id.programvod_detail_listview);
		StandIn.waitFor(() -> list.getFooterViewsCount() == 1);
		StandIn.moreAnsweredThenPulled(list, "Index/Request/request");
		assertEquals(1, list.getFooterViewsCount());
		// Afterwards there is one footer and ten rows. The fresh thirty episodes replace the list
		// rather than being added to what "more" brought.
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - 1);
	}

	private static String toastName() {
		// The collect toasts carry a custom view, so their text is read from action_toast_name.
		// The helper gives null when there is no toast or no custom view.
		Toast toast = ShadowToast.getLatestToast();
		return toast == null || toast.getView() == null ? null : text(toast.getView(), R.id.action_toast_name);
	}

	@Test
	public void collectAndUncollectReloadTheEpisodesAndAGuestSignsInFirst() throws Exception {
		final ProgramVodDetailActivity guest = episodes();
		final ListView guestList = (ListView) guest.findViewById(R.id.programvod_detail_listview);
		StandIn.waitFor(() -> guestList.getFooterViewsCount() == 1);
		// A guest who taps collect is sent to LoginActivity for a result, with type "1".
		row(guestList, 0).findViewById(R.id.programvod_detail_item_collect_normal1).performClick();
		ShadowActivity.IntentForResult login = shadowOf(guest).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals("1", login.intent.getStringExtra("type"));
		assertEquals(LoginActivity.requestCode, login.requestCode);
		// The account is stored before the result arrives, so the reload that follows the sign-in
		// sends uid 42.
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
		shadowOf(guest).receiveResult(login.intent, LoginActivity.resultCode, null);
		StandIn.waitFor(() -> "42".equals(StandIn.last("Index/Request/request").fields.get("uid")));

		final ProgramVodDetailActivity activity = episodes();
		final ListView list = (ListView) activity.findViewById(R.id.programvod_detail_listview);
		StandIn.waitFor(() -> list.getFooterViewsCount() == 1);
		// Used as a baseline, so each wait below demands exactly one more episode reload after
		// each action.
		final int loads = StandIn.count("Index/Request/request");
		row(list, 0).findViewById(R.id.programvod_detail_item_collect_normal1).performClick();
		StandIn.waitFor(() -> "收藏成功".equals(toastName()) && StandIn.count("Index/Request/request") == loads + 1);
		// Collecting episode 1 sends action "collect", the user's uid, type "4", the programme's
		// sub 41 and the episode id 100.
		BackendStandIn.Request collect = StandIn.last("Index/Action/sc");
		assertEquals("collect", collect.fields.get("action"));
		assertEquals("42", collect.fields.get("uid"));
		assertEquals("4", collect.fields.get("type"));
		assertEquals("41", collect.fields.get("sub"));
		assertEquals("100", collect.fields.get("id"));

		// Tapping episode 2's pressed icon uncollects it with action "collect_cancel" and id 101,
		// then reloads again.
		row(list, 0).findViewById(R.id.programvod_detail_item_collect_press2).performClick();
		StandIn.waitFor(() -> "取消收藏成功".equals(toastName()) && StandIn.count("Index/Request/request") == loads + 2);
		assertEquals("collect_cancel", StandIn.last("Index/Action/sc").fields.get("action"));
		assertEquals("101", StandIn.last("Index/Action/sc").fields.get("id"));

		// No answer from the backend: the network error, and no reload.
		StandIn.stop();
		// With StandIn stopped, collecting episode 3 gets no answer. The network error shows and
		// the count stays at loads + 2, so a failure does not reload.
		row(list, 0).findViewById(R.id.programvod_detail_item_collect_normal3).performClick();
		StandIn.waitFor(ProgramVodTest::netError);
		assertEquals(loads + 2, StandIn.count("Index/Request/request"));
		// A failed "more" gives its button back to try again.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// The count is read first so that the wait sees the one toast from this failure.
		final int shown = ShadowToast.shownToastCount();
		footer.findViewById(R.id.layout_footer_more).performClick();
		StandIn.waitFor(() -> ShadowToast.shownToastCount() == shown + 1);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.layout_footer_more).getVisibility());
	}
}
