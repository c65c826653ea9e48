package com.elnenix.infinitetz;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Test helper: the platform's media scanner, which it asks to turn a camera's file target into an
 * address for an app of target 19 (Robolectric has none). It keeps the path it was handed and hands
 * the file address back. Installed with
 * {@code Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY)}.
 */
public class MediaScanner extends ContentProvider {
	/**
	 * Set on every call so a test can read which path the app handed over. It is static, so it
	 * keeps the last call's path across instances and tests.
	 */
	public static String scanned;

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		scanned = arg;
		Bundle out = new Bundle();
		// The file address is built from arg unchanged and returned under EXTRA_STREAM. A null arg
		// fails in new File.
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	public boolean onCreate() {
		return true;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return null;
	}

	public String getType(Uri uri) {
		return null;
	}

	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
