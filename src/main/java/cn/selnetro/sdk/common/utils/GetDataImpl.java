package cn.selnetro.sdk.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP POSTs to the platform server through java.net, so the JVM's proxy settings apply. Each call
 * returns the response body as text.
 */
public class GetDataImpl {

	private static final int TIMEOUT_MS = 15 * 1000;

	private static GetDataImpl instance;

	private GetDataImpl() {
	}

	/** The context is not needed for the requests. */
	public static synchronized GetDataImpl getInstance(Context context) {
		if (instance == null) {
			instance = new GetDataImpl();
		}
		return instance;
	}

	/** POSTs json as the request body (application/json). */
	public static String gRequest(String url, String json) throws IOException {
		return post(url, "application/json; charset=UTF-8", json);
	}

	/** POSTs params as a url-encoded form. */
	public static String doRequest(String url, Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			String value = entry.getValue() == null ? "" : entry.getValue();
			form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		}
		return post(url, "application/x-www-form-urlencoded; charset=UTF-8", form.toString());
	}

	/** POSTs a JSON body; a failed request gives "". */
	public String doRequest(String url, String body) {
		try {
			return post(url, "application/json; charset=UTF-8", body);
		} catch (IOException e) {
			Logger.e("GetDataImpl", "doRequest " + url + " failed: " + e);
			return "";
		}
	}

	private static String post(String url, String contentType, String body) throws IOException {
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", contentType);
			conn.setFixedLengthStreamingMode(out.length);
			OutputStream os = conn.getOutputStream();
			try {
				os.write(out);
			} finally {
				os.close();
			}
			// an HTTP error status throws here
			InputStream is = conn.getInputStream();
			try {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				int n;
				while ((n = is.read(chunk)) != -1) {
					buf.write(chunk, 0, n);
				}
				return new String(buf.toByteArray(), StandardCharsets.UTF_8);
			} finally {
				is.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
