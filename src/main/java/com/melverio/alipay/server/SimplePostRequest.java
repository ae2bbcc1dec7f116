/*
 * Sends one HTTP POST: the params are form-encoded into a UTF-8 body and written out, then the
 * whole answer is read in 4 KB chunks and decoded as UTF-8. Once the connection is opened, it is
 * disconnected even when a write or read throws.
 */
package com.melverio.alipay.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

// POSTs its params form-encoded.
public class SimplePostRequest extends AbstractPostRequest {

	private String _url;
	private Map<String, String> _params;

	public SimplePostRequest(String url, Map<String, String> params) {
		_url = url;
		_params = params;
	}

	public String sendRequest() throws MalformedURLException, IOException {
		StringBuilder body = new StringBuilder();
		// Pairs are joined with '&' in the map's iteration order; e.g. {a=1, b=x y} gives
		// "a=1&b=x+y", as URLEncoder turns a space into '+'.
		for (Map.Entry<String, String> param : _params.entrySet()) {
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(_url)
				.openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
