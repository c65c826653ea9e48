/*
 * Parses one post with ParseDisclose.parseDiscloseList from a JSON array string, passes it as the
 * serializable groupInfo extra, and opens DiscloseDetailActivity with it. The test checks the
 * header fields, that all seven comments are listed with a reply shown in its reply form, that
 * tapping the title copies its text to the clipboard with a toast, and that the return button
 * finishes the screen.
 */
package com.elnenix.infinitetz.disclose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscloseDetailActivityTest {

	@Test
	public void theDetailShowsThePostWithAllItsCommentsAndCopiesItsText() throws Exception {
		// A post as the list parses it, with seven comments, carried as the list carries it.
		StringBuilder comments = new StringBuilder();
		// Builds seven comma-separated comment objects; only the second has a reply_user. For i =
		// 2 it yields user li, reply_user wang and comment 第2条, which the list shows as
		// wang(回复li):第2条.
		for (int i = 1; i <= 7; i++) {
			comments.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"user\":\"li\",\"reply_user\":\"")
					.append(i == 2 ? "wang" : "").append("\",\"comment\":\"第").append(i).append("条\"}");
		}
		// get(0) takes the only post in the parsed list.
		DiscloseListInfo info = ParseDisclose.parseDiscloseList("[{\"id\":\"501\",\"nickname\":\"zhao\",\"headimg\":\"/Uploads/a.png\","
				+ "\"thumbnail\":\"\",\"datetime\":\"2026-12-01 09:30\",\"content\":\"井盖丢了\",\"comments\":[" + comments + "]}]").get(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscloseDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("groupInfo", info);
		intent.putExtras(bundle);
		DiscloseDetailActivity activity = Robolectric.buildActivity(DiscloseDetailActivity.class, intent).setup().get();

		assertEquals("zhao", ((TextView) activity.findViewById(R.id.trafficbroadcat_detail_nickname)).getText().toString());
		assertEquals("2026-12-01 09:30", ((TextView) activity.findViewById(R.id.trafficbroadcat_detail_datetime)).getText().toString());
		// A headimg value shows the avatar, while the empty thumbnail hides the picture view.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.trafficbroadcat_detail_avatar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.trafficbroadcat_detail_pic).getVisibility());
		ListView list = (ListView) activity.findViewById(R.id.trafficbroadcat_detail_listview);
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("li:第1条", row(list, 0));
		assertEquals("wang(回复li):第2条", row(list, 1));
		assertEquals("li:第7条", row(list, 6));

		TextView title = (TextView) activity.findViewById(R.id.trafficbroadcat_detail_title);
		assertEquals("井盖丢了", title.getText().toString());
		title.performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("井盖丢了", clipboard.getText().toString());
		assertEquals("文本已复制到粘贴板", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.trafficbroadcat_detail_return).performClick();
		assertTrue(activity.isFinishing());
	}

	private String row(ListView list, int position) {
		// The row is built straight from the adapter with no recycled view, so its text can be
		// read without a layout pass.
		View view = list.getAdapter().getView(position, null, list);
		return ((TextView) view.findViewById(R.id.trafficbroadcast_childitem_commentComent)).getText().toString();
	}
}
