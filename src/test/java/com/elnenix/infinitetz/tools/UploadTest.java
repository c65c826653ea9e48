/*
 * Checks Upload.uploadFiles end to end. A uid and a five-byte file go out as a multipart POST, and
 * the reply reaches the given Handler under the result key. The request recorded by StandIn is
 * then compared field by field and byte by byte.
 */
package com.elnenix.infinitetz.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	@Test
	public void uploadSendsAMultipartBodyAndHandsTheReplyOn() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The progress dialog uses the app's uploading layout and is handed to uploadFiles along
		// with the activity.
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.uploading_dialog_layout);
		File photo = new File(activity.getCacheDir(), "avatar.jpg");
		byte[] bytes = { 1, 2, 3, 4, 5 };
		FileOutputStream out = new FileOutputStream(photo);
		out.write(bytes);
		out.close();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", "42");
		params.addBodyParameter("avatar", photo);
		// AtomicReference carries the reply from the handler back to the assertions.
		final AtomicReference<String> result = new AtomicReference<String>();
		Upload.uploadFiles(activity, dialog, params, "http://app-server.example:8088/APP/index.php?s=/Index/Personal/cover",
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						result.set(msg.getData().getString("result"));
					}
				});
		// The reply arrives asynchronously, so the checks wait until the handler has stored it.
		StandIn.waitFor(() -> result.get() != null);
		assertTrue(result.get().contains("uploaded"));
		BackendStandIn.Request request = StandIn.last();
		assertEquals("Index/Personal/cover", request.key);
		assertEquals("42", request.fields.get("uid"));
		// The file part arrives under its parameter name with exactly the bytes written.
		assertArrayEquals(bytes, request.files.get("avatar"));
	}
}
