package com.elnenix.infinitetz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

/**
 * Test helper: the backend stand-in on the test fixtures (its HTTPS key trusted), the manifest's permissions, and waiting
 * on the main looper.
 */
public class StandIn {

	public static void start() throws Exception {
		// The path is relative to the working directory, so tests must run from the module root.
		BackendStandIn.start(new File("src/test/resources/server"));
		// This replaces the JVM-wide default HTTPS factory. stop() does not restore it.
		HttpsURLConnection.setDefaultSSLSocketFactory(BackendStandIn.trustingContext().getSocketFactory());
	}

	public static void stop() {
		BackendStandIn.stop();
	}

	/** Grants the permissions the manifest asks for, as an install would for target SDK 19. */
	public static void grantManifestPermissions() throws Exception {
		String[] permissions = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
				RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
	}

	public static BackendStandIn.Request last() {
		List<BackendStandIn.Request> requests = BackendStandIn.requests();
		// Null when no request has been made yet.
		return requests.isEmpty() ? null : requests.get(requests.size() - 1);
	}

	/** The latest request with that key, or null. */
	public static BackendStandIn.Request last(String key) {
		BackendStandIn.Request found = null;
		for (BackendStandIn.Request request : BackendStandIn.requests()) {
			// Each match overwrites the last, so the latest one wins. No match leaves null.
			found = request.key.equals(key) ? request : found;
		}
		return found;
	}

	/** How many requests had that key. */
	public static int count(String key) {
		int n = 0;
		for (BackendStandIn.Request request : BackendStandIn.requests()) {
			n += request.key.equals(key) ? 1 : 0;
		}
		return n;
	}

	/** Waits, without running the app's messages, until the request with that key was made n times and answered. */
	public static void answered(String key, int n) throws InterruptedException {
		// This has no timeout. It sleeps instead of idling the looper, so the app's main-thread
		// messages stay queued.
		while (count(key) < n) {
			Thread.sleep(20);
		}
		// The count shows the request was received. This fixed half second is all that allows for
		// its answer to reach the app.
		Thread.sleep(500);
	}

	/** A pull down past the list's header, as a finger does. */
	public static void pull(ListView list) {
		// All events share one down time and event time.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		// 31 moves from y 10 to 610 in steps of 20, 600 px in all, to get past the header.
		for (int y = 10; y <= 610; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 610, 0));
	}

	/** Taps "more" in the list's footer; once it is answered, pulls the list to reload; after both answers, runs the app's messages. */
	public static void moreAnsweredThenPulled(ListView list, String key) throws Exception {
		// Counts start from the requests made so far: "more" is asked + 1, the reload asked + 2.
		int asked = count(key);
		// The footer is the adapter's last position, and getView hands back the footer view
		// itself, so the live button is clicked.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.layout_footer_more).performClick();
		answered(key, asked + 1);
		pull(list);
		answered(key, asked + 2);
		// Only now do the app's messages run, with both answers already waiting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Wall-clock time, since the idled looper does not advance real time.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** Taps "more" in the footer (the backend stopped): a toast tells the failure, and the button is back for another try. */
	public static void failedMoreGivesTheButtonBack(View footer) throws Exception {
		final int toasts = ShadowToast.shownToastCount();
		footer.findViewById(R.id.layout_footer_more).performClick();
		// Compared with the count before the click, so an earlier toast cannot satisfy the wait.
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.layout_footer_more).getVisibility());
		assertEquals(View.GONE, footer.findViewById(R.id.layout_footer_bar).getVisibility());
	}
}
