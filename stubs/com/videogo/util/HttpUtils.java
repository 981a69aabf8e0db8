// Stand-in for the camera SDK (not its code): sends a GET request and returns the trimmed body, or null when it fails.
package com.videogo.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private static final String TAG = "HttpUtils";
	private static HttpUtils sInstance;

	public static synchronized HttpUtils getInstance() {
		if (sInstance == null) {
			sInstance = new HttpUtils();
		}
		return sInstance;
	}

	public String httpsSend(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8").trim();
		} catch (IOException e) {
			LogUtil.errorLog(TAG, "httpsSend fail: " + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
