/*
 * Sends GET and form POST requests as one account. Both go through open, which adds the account
 * header and any caller headers, and then through readResponse, which reads the whole body into a
 * Response. Any IOException along the way makes the method return null.
 */
package com.ant.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Talks to the cloud for one account. Every request carries the account's name in the
 * X-Account-Name header, which the server takes as the user. A request that fails to get an
 * answer returns null.
 */
public class AppEngineClient {
	private static final String ACCOUNT_HEADER = "X-Account-Name";

	private final String accountName;

	public AppEngineClient(String accountName) {
		this.accountName = accountName;
	}

	public Response get(URL url, Map<String, List<String>> headers) {
		try {
			HttpURLConnection connection = open(url, headers);
			return readResponse(connection);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Sends params as a form (application/x-www-form-urlencoded, UTF-8).
	 */
	public Response post(URL url, Map<String, List<String>> params, Map<String, List<String>> headers) {
		StringBuilder form = new StringBuilder();
		try {
			// A key with several values is repeated: {a=[1, 2], b=[x y]} becomes a=1&a=2&b=x+y, in
			// the map's iteration order. params must not be null.
			for (Map.Entry<String, List<String>> param : params.entrySet()) {
				for (String value : param.getValue()) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(param.getKey(), "UTF-8"));
					form.append('=');
					form.append(URLEncoder.encode(value, "UTF-8"));
				}
			}
			// Encoded before connecting so its length is known for fixed-length streaming, which
			// must be set before getOutputStream.
			byte[] formBytes = form.toString().getBytes("UTF-8");

			HttpURLConnection connection = open(url, headers);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setFixedLengthStreamingMode(formBytes.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(formBytes);
			} finally {
				out.close();
			}
			return readResponse(connection);
		} catch (IOException e) {
			return null;
		}
	}

	private HttpURLConnection open(URL url, Map<String, List<String>> headers) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// Caller headers are added after this with addRequestProperty, so one named X-Account-Name
		// adds a value instead of replacing it; headers itself may be null.
		connection.setRequestProperty(ACCOUNT_HEADER, accountName);
		if (headers != null) {
			for (Map.Entry<String, List<String>> header : headers.entrySet()) {
				for (String value : header.getValue()) {
					connection.addRequestProperty(header.getKey(), value);
				}
			}
		}
		return connection;
	}

	private static Response readResponse(HttpURLConnection connection) throws IOException {
		int status = connection.getResponseCode();
		// A status of 400 or more is read from the error stream, which can be null; the body is
		// then an empty array.
		InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					body.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
		}
		return new Response(status, connection.getHeaderFields(), body.toByteArray());
	}
}
