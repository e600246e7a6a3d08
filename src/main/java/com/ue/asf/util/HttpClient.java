package com.ue.asf.util;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络连通性检测
 */
public class HttpClient {
	private static final int TIMEOUT = 5000;

	/**
	 * Blocking; call it off the UI thread.
	 *
	 * @return true when the server at url answers with any HTTP status.
	 */
	public static boolean test(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setUseCaches(false);
			connection.setRequestMethod("HEAD");
			return connection.getResponseCode() > 0;
		} catch (Exception e) {
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
