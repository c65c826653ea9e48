/*
 * Opens ImageScanActivity with a list of picture paths and the tapped index, as the attachment
 * list does, then checks the pager and its one-based counter. It also waits until the pages the
 * pager keeps have loaded their pictures. StandIn runs around each test, and the requests
 * BackendStandIn recorded show which host each picture was fetched from.
 */
package com.elnenix.infinitetz.imagescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class ImageScanActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	@Test
	public void picturesPageFromTheTappedOneAndLoadFromTheirHost() throws Exception {
		// As DiscloseShowAdapter starts it: the attachments and the tapped index.
		ArrayList<String> attach = new ArrayList<String>();
		attach.add("/Uploads/a.png");
		attach.add("/Uploads/b.png");
		attach.add("http://www.media-host.example:8088/Uploads/a.png");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageScanActivity.class);
		// Index 1 opens on the second of three pictures, so the counter reads "2/3".
		intent.putExtra("list", attach);
		intent.putExtra("position", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ImageScanActivity activity = Robolectric.buildActivity(ImageScanActivity.class, intent).setup().get();

		TextView count = (TextView) activity.findViewById(R.id.newsatlas_page_count);
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.newsatlas_page_viewpager);
		assertEquals("2/3", count.getText().toString());
		assertEquals(1, pager.getCurrentItem());
		// Moving the pager updates the counter at once, with no waiting.
		pager.setCurrentItem(2);
		assertEquals("3/3", count.getText().toString());

		// The pages kept (the shown one and its neighbour) load their pictures, a server path
		// from the media host and a full address as it is, and then drop their progress bars.
		StandIn.waitFor(() -> {
			// Any kept page that still lacks an image, or still shows its bar, returns false so
			// the wait keeps polling.
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				if (((ImageView) page.findViewById(R.id.news_atlas_pager_item_image)).getDrawable() == null
						|| page.findViewById(R.id.news_atlas_pager_item_bar).getVisibility() != View.GONE) {
					return false;
				}
			}
			// With the pager on the last item, only that page and its left neighbour are kept,
			// which makes two children.
			return pager.getChildCount() == 2;
		});
		// Each recorded request becomes "host key", so the checks below do not depend on the order
		// of requests.
		ArrayList<String> asked = new ArrayList<String>();
		for (BackendStandIn.Request r : BackendStandIn.requests()) {
			asked.add(r.host + " " + r.key);
		}
		// The relative path is fetched from the portal host, with its leading slash gone from the
		// key; the full address goes to its own host.
		assertTrue(asked.contains("www.city-portal.example:8088 Uploads/b.png"));
		assertTrue(asked.contains("www.media-host.example:8088 Uploads/a.png"));
	}
}
