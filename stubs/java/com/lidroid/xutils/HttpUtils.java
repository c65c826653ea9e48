/*
 * Stand-in for xUtils (com.lidroid.xutils), which no registry serves: a small working
 * replacement written from this app's calls. Each request runs on its own thread over
 * HttpURLConnection; the callback is called on the main thread. A download always fetches the
 * whole file to the target path.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts onStart to the main thread and then starts the worker. The worker posts a loading step for
 * each 4096-byte block it moves, and ends by posting success or failure.
 */
public class HttpUtils {

	private static final int TIMEOUT = 15000;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing, unlike xUtils, whose send gives back an HttpHandler that can cancel the
	 * request.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		start(callBack, new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = open(url);
					conn.setRequestMethod(method.name());
					if (params != null && method == HttpRequest.HttpMethod.POST) {
						byte[] body = params.getBody();
						conn.setDoOutput(true);
						conn.setFixedLengthStreamingMode(body.length);
						conn.setRequestProperty("Content-Type", params.getContentType());
						OutputStream out = conn.getOutputStream();
						for (int off = 0; off < body.length; off += 4096) {
							int n = Math.min(4096, body.length - off);
							out.write(body, off, n);
							loading(callBack, body.length, off + n, true);
						}
						out.close();
					}
					int code = checkStatus(conn);
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					copy(conn.getInputStream(), bytes, conn.getContentLength(), callBack);
					success(callBack, new ResponseInfo<String>(bytes.toString("UTF-8"), code));
				} catch (HttpException e) {
					failure(callBack, e);
				} catch (Exception e) {
					failure(callBack, new HttpException(e));
				}
			}
		});
	}

	/**
	 * autoRename is ignored, unlike xUtils, which can name the file from the response's
	 * Content-Disposition header.
	 */
	public void download(final String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) {
		start(callBack, new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = open(url);
					int code = checkStatus(conn);
					File file = new File(target);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					OutputStream out = new FileOutputStream(file);
					copy(conn.getInputStream(), out, conn.getContentLength(), callBack);
					out.close();
					success(callBack, new ResponseInfo<File>(file, code));
				} catch (HttpException e) {
					failure(callBack, e);
				} catch (Exception e) {
					failure(callBack, new HttpException(e));
				}
			}
		});
	}

	private HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private int checkStatus(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		if (code >= 300) {
			throw new HttpException(code, conn.getResponseMessage());
		}
		return code;
	}

	private void copy(InputStream in, OutputStream out, long total, RequestCallBack<?> callBack) throws Exception {
		byte[] buf = new byte[4096];
		long current = 0;
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
			current += n;
			loading(callBack, total, current, false);
		}
		in.close();
	}

	private void start(final RequestCallBack<?> callBack, Runnable work) {
		mainHandler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(work).start();
	}

	private void loading(final RequestCallBack<?> callBack, final long total, final long current,
			final boolean isUploading) {
		mainHandler.post(new Runnable() {
			public void run() {
				callBack.onLoading(total, current, isUploading);
			}
		});
	}

	private <T> void success(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
		mainHandler.post(new Runnable() {
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private void failure(final RequestCallBack<?> callBack, final HttpException error) {
		mainHandler.post(new Runnable() {
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}
}
