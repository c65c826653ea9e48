/*
 * Stand-in for xUtils (com.lidroid.xutils), which no registry serves: a small working
 * replacement written from this app's calls. Body parameters of a request: a form when they are
 * all text, a multipart body when a file is among them.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps parameters in the order they were added. getContentType and getBody each check again
 * whether a file is present.
 */
public class RequestParams {

	private final List<Object[]> bodyParams = new ArrayList<Object[]>();
	private final String boundary = "----xutils" + System.currentTimeMillis();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
	}

	private boolean isMultipart() {
		for (Object[] param : bodyParams) {
			if (param[1] instanceof File) {
				return true;
			}
		}
		return false;
	}

	public String getContentType() {
		return isMultipart() ? "multipart/form-data; boundary=" + boundary
				: "application/x-www-form-urlencoded; charset=UTF-8";
	}

	public byte[] getBody() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!isMultipart()) {
			StringBuilder form = new StringBuilder();
			for (Object[] param : bodyParams) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode((String) param[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(param[1] == null ? "" : (String) param[1], "UTF-8"));
			}
			out.write(form.toString().getBytes("UTF-8"));
			return out.toByteArray();
		}
		for (Object[] param : bodyParams) {
			StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(param[0]).append('"');
			if (param[1] instanceof File) {
				File file = (File) param[1];
				head.append("; filename=\"").append(file.getName()).append("\"\r\n");
				head.append("Content-Type: application/octet-stream\r\n\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				// Reads the whole file into memory, where xUtils streams it from disk while
				// sending.
				InputStream in = new FileInputStream(file);
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
			} else {
				head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
				head.append(param[1] == null ? "" : (String) param[1]);
				out.write(head.toString().getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}
}
