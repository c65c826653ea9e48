/*
 * Checks the post-detail screen when it is started with a DiscloseListInfo serialized under the
 * "groupInfo" extra. The screen should show the post's nickname and text, and hide the picture
 * view when the thumbnail is empty. It should render one list row per comment, and copy the post
 * text to the clipboard with a toast when the text is clicked.
 */
package com.elnenix.infinitetz.chief;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.disclose.DiscloseCommentInfo;
import com.elnenix.infinitetz.disclose.DiscloseListInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChiefVOPDetailActivityTest {

	/**
	 * Builds a comment whose text is always "Agreed". An empty replyUser makes a plain comment and
	 * a non-empty one makes a reply, which changes how the row renders.
	 */
	private static DiscloseCommentInfo comment(String user, String replyUser) {
		DiscloseCommentInfo info = new DiscloseCommentInfo();
		info.setUser(user);
		info.setReply_user(replyUser);
		info.setComment("Agreed");
		return info;
	}

	/**
	 * Binds row n through the adapter with no recycled view, so the text comes from a fresh bind
	 * rather than from what the ListView has laid out, and returns the comment TextView's text.
	 */
	private static String row(ListView list, int n) {
		return ((TextView) list.getAdapter().getView(n, null, list)
				.findViewById(R.id.trafficbroadcast_childitem_commentComent)).getText().toString();
	}

	@Test
	public void postShowsWithAllItsCommentsAndItsTextIsCopied() {
		DiscloseListInfo post = new DiscloseListInfo();
		post.setNickname("Wang");
		// The avatar is the literal text "null", not a null reference.
		post.setAvatar("null");
		post.setDatetime("2026-12-01 09:00");
		post.setContent("More benches in the park, please");
		post.setThumbnail("");
		ArrayList<DiscloseCommentInfo> comments = new ArrayList<DiscloseCommentInfo>();
		comments.add(comment("Zhang", ""));
		comments.add(comment("Wang", "Park office"));
		post.setList(comments);
		// As a list hands a post on: the post under "groupInfo".
		Bundle bundle = new Bundle();
		bundle.putSerializable("groupInfo", post);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChiefVOPDetailActivity.class);
		intent.putExtras(bundle);
		Activity activity = Robolectric.buildActivity(ChiefVOPDetailActivity.class, intent).setup().get();

		assertEquals("Wang", ((TextView) activity.findViewById(R.id.trafficbroadcat_detail_nickname)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.trafficbroadcat_detail_pic).getVisibility());
		ListView list = (ListView) activity.findViewById(R.id.trafficbroadcat_detail_listview);
		// Two rows are traced here. Zhang with an empty reply user renders as "Zhang:Agreed". User
		// Wang with reply user "Park office" renders with the reply user first and the user inside
		// the parentheses.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Zhang:Agreed", row(list, 0));
		assertEquals("Park office(回复Wang):Agreed", row(list, 1));

		TextView text = (TextView) activity.findViewById(R.id.trafficbroadcat_detail_title);
		assertEquals("More benches in the park, please", text.getText().toString());
		// performClick runs the click listener synchronously, so the toast and the clipboard are
		// already set when the next lines read them.
		text.performClick();
		assertEquals("文本已复制到粘贴板", ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("More benches in the park, please", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
