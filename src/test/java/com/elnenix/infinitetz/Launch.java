/*
 * Starts BackendStandIn on a data directory, makes HTTPS connections use its SSL context, and
 * builds the launcher activity through Robolectric. A loop advances the main looper in 100 ms
 * steps and starts every activity the current screen asks for. It ends once the time window runs
 * out with no new screen, and the last screen's visible texts and a PNG of its decor view are the
 * output. The backend is stopped in finally, even when a step throws.
 */
package com.elnenix.infinitetz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.BackendStandIn;

/**
 * The start command (README): the backend stand-in on stubs/server/data (or -Ddata=DIR), the
 * manifest's permissions granted as an install would, then the launcher activity as Android starts
 * it, following each screen it opens until one stays. Prints that screen and its texts and writes
 * target/screen.png. Run by {@code mvn -q test -Dtest=Launch}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		BackendStandIn.start(new File(System.getProperty("data", "stubs/server/data")));
		// This sets the default for every HttpsURLConnection, so the app's own HTTPS requests
		// reach the backend without changes to the app.
		HttpsURLConnection.setDefaultSSLSocketFactory(BackendStandIn.trustingContext().getSocketFactory());
		try {
			StandIn.grantManifestPermissions();
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity activity = start(intent);
			// The first screen gets 20 s to open another one, and each new screen resets the
			// window to 5 s. The loop always runs until the window ends, so a splash that opens
			// the home page after 3 s is followed by 5 more seconds on the home page.
			long end = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Intent next = shadowOf(activity).getNextStartedActivity();
				if (next != null) {
					activity = start(next);
					end = System.currentTimeMillis() + 5000;
				}
				// The real sleep gives background threads such as network calls wall-clock time,
				// since idleFor only advances the looper.
				Thread.sleep(20);
			}
			System.out.println("Screen: " + activity.getClass().getName());
			StringBuilder texts = new StringBuilder();
			collectTexts(activity.getWindow().getDecorView(), texts);
			System.out.println("Texts:" + texts);
			View decor = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: target/screen.png");
		} finally {
			BackendStandIn.stop();
		}
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		// Works only for intents with an explicit component, which the launch intent and
		// activity-started intents here have.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// Hidden views and views with no on-screen area are skipped together with all their
		// children.
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
