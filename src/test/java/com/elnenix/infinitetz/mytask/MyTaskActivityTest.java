/*
 * Stores a signed-in user with AccountKeeper and opens MyTaskActivity with no extras. Checks that
 * it asks Index/Personal/task for that user's uid and shows each task's name, reward and done or
 * not-done state. StandIn runs around each test, and its last recorded request is read back.
 */
package com.elnenix.infinitetz.mytask;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.keeper.AccountKeeper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyTaskActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheUsersTasksWithRewardAndState() throws Exception {
		// The id "42" kept here must arrive as the request's "uid" field.
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
		// started by RightActivity's task row with no extras
		MyTaskActivity activity = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.mytask_list_listview);
		// The list fills only after the reply arrives, so the test waits for three rows instead of
		// reading them at once.
		StandIn.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("Index/Personal/task", StandIn.last().key);
		assertEquals("42", StandIn.last().fields.get("uid"));

		// A null convertView makes the adapter build a fresh row, so rows can be checked without
		// laying out the list.
		View done = list.getAdapter().getView(1, null, list);
		assertEquals("每日签到", text(done, R.id.task_listview_item_txt_name));
		assertEquals("+5金币", text(done, R.id.task_listview_item_txt_reward));
		assertEquals("已完成", text(done, R.id.task_listview_item_txt_statu));
		assertEquals("未完成", text(list.getAdapter().getView(2, null, list), R.id.task_listview_item_txt_statu));
	}
}
