/*
 * STAND-IN for AndBase's request parameters (com.ab.http, not served by any registry): name/value
 * pairs, sent URL-encoded (in the query for GET, as a form body for POST) by AbHttpClient.
 */
package com.ab.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AbRequestParams extends LinkedHashMap<String, String> {
	private static final long serialVersionUID = 1L;

	String encode() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
