/*
 * Tests the private letter list. A row shows the sender's name, an arrow and the receiver's name.
 * Tapping the avatar of a letter someone else sent opens a reply popup, which refuses empty text
 * and otherwise sends the message to that sender. The list fails a more and reloads like the other
 * setting lists. The stored account decides which letters load: user 42 gets two, and user 43 gets
 * a full page of twenty.
 */
package com.elnenix.infinitetz.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.ui.MyListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyPrivateLetterActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	@Test
	public void lettersListSenderToReceiverAndAReplyGoesToTheSender() throws Exception {
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
		// RightActivity starts it with no extras
		MyPrivateLetterActivity activity = Robolectric.buildActivity(MyPrivateLetterActivity.class).setup().get();
		final MyListView list = (MyListView) activity.findViewById(R.id.myprivateletter_list_listview);
		// The wrapped adapter counts only letters, not the pull header or the footer.
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		StandIn.waitFor(() -> rows.getCount() == 2);
		// The load sends the stored user's uid.
		assertEquals("42", StandIn.last().fields.get("uid"));
		View mine = rows.getView(0, null, list);
		assertEquals("li --> wang", ((TextView) mine.findViewById(R.id.newscomment_item_user)).getText().toString());

		// The first letter was sent by the user, so tapping its avatar opens no popup.
		mine.findViewById(R.id.newscomment_item_avatar).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		// The second letter came from someone else, and tapping its avatar opens the reply popup.
		rows.getView(1, null, list).findViewById(R.id.newscomment_item_avatar).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View reply = popup.getContentView();
		assertEquals("发私信", ((TextView) reply.findViewById(R.id.trafficbroadcast_comment_toptitle)).getText().toString());
		reply.findViewById(R.id.trafficbroadcast_comment_btn_ok).performClick();
		// An empty message is refused with a toast.
		assertEquals("请输入私信内容", ShadowToast.getTextOfLatestToast());

		((EditText) reply.findViewById(R.id.trafficbroadcast_comment_editcontents)).setText("在的");
		reply.findViewById(R.id.trafficbroadcast_comment_btn_ok).performClick();
		// The request sent names the letter's sender as to_user, along with the typed message and
		// the user's uid.
		StandIn.waitFor(() -> "私信成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Index/PrivateMsg/get", StandIn.last().key);
		assertEquals("wang", StandIn.last().fields.get("to_user"));
		assertEquals("在的", StandIn.last().fields.get("message"));
		assertEquals("42", StandIn.last().fields.get("uid"));
	}

	@Test
	public void aFailedMoreGivesTheMoreButtonBack() throws Exception {
		// a full first page of twenty letters
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "43", "wang");
		MyPrivateLetterActivity activity = Robolectric.buildActivity(MyPrivateLetterActivity.class).setup().get();
		final MyListView list = (MyListView) activity.findViewById(R.id.myprivateletter_list_listview);
		StandIn.waitFor(() -> list.getFooterViewsCount() == 1);
		// The footer is the last item. It is taken before StandIn stops so that the failed more
		// can be driven through it.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		StandIn.stop();
		StandIn.failedMoreGivesTheButtonBack(footer);
	}

	@Test
	public void aPageReloadedWhileMoreIsAnsweredShowsTheFreshPageOnce() throws Exception {
		// a full first page of twenty letters
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "43", "wang");
		MyPrivateLetterActivity activity = Robolectric.buildActivity(MyPrivateLetterActivity.class).setup().get();
		final MyListView list = (MyListView) activity.findViewById(R.id.myprivateletter_list_listview);
		StandIn.waitFor(() -> list.getFooterViewsCount() == 1);
		// After "more" and a pull, the list shows the fresh 20 letters once.
		assertEquals(20, MyCommentsActivityTest.moreAnsweredThenPulled(list, "Index/PrivateMsg/self_msg"));
	}
}
