/*
 * Parses a link of the form base?name=value&... into a base part and an ordered map of parameters,
 * lets callers read, add or replace parameters, and rebuilds the link text from them. Both
 * constructors end in loadUrl, which replaces all earlier parameters. The second constructor first
 * unwraps a link given as a call such as name('...') or prefix:name('...').
 */
package com.ue.asf.util;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import xsf.util.StringHelper;

public class URL {

	private String baseUrl = "";
	/**
	 * Keeps insertion order, so getUrl writes parameters in the order they were first read or set;
	 * a repeated name keeps its first position but takes its last value.
	 */
	private LinkedHashMap<String, String> parameters = null;

	public URL(String url) {
		this.loadUrl(url);
	}

	public URL(String url, int type) {
		String regex = "^((\\w+:)?\\w+\\(\\')+((.)*)(\\'\\))+$";
		if (type == 1) {
			regex = "";
		}
		Pattern pat = Pattern.compile(regex);
		Matcher mc = pat.matcher(url);
		if (mc.matches()) {
			// Group 3 is the text between the opening (' and the final ').
			this.loadUrl(mc.group(3));
		} else {
			// A link not wrapped in a call (and any link with type 1) is read as it is.
			this.loadUrl(url);
		}
	}

	public Set<String> getParameterNames() {
		return parameters.keySet();
	}

	public void loadUrl(String url) {
		parameters = new LinkedHashMap<String, String>();
		// Only the text between the first and second '?' becomes the query; any later '?' section
		// is dropped.
		String[] parts = url.split("\\?");
		String query;

		baseUrl = parts[0];
		if (parts.length >= 2) {
			query = parts[1];
		} else {
			query = "";
		}
		if (StringHelper.isNotNullAndEmpty(query)) {
			String[] pairs = query.split("&");
			if (pairs != null && pairs.length > 0) {
				int indexEq;
				for (String q : pairs) {
					// The first '=' splits name from value, so F=PID=100100199 gives name F and
					// value PID=100100199.
					indexEq = q.indexOf('=');
					// Pairs such as a= or =x fail this test: a= gives name a with an empty value,
					// and =x gives an empty name.
					if (indexEq > 0 && (indexEq + 1) < q.length())
						this.parameters.put(
								q.substring(0, indexEq),
								q.substring(indexEq + 1, q.length()));
					else
						// A parameter without '=' keeps its whole text as the name
						this.parameters.put(indexEq >= 0 ? q.substring(0, indexEq) : q, "");
				}
			}
		}

	}

	public String get(String key) {
		return this.parameters.get(key);
	}

	public void set(String key, Object value) {
		// A null value is ignored, leaving any earlier value in place.
		if (value != null)
			this.parameters.put(key, value.toString());
	}

	public String getUrl() {
		String ps = "";
		for (String key : this.parameters.keySet()) {
			if (ps != "") {
				ps += "&";
			}
			ps += key + "=" + this.parameters.get(key);
		}
		// The '?' is always written, so a link with no parameters comes back as base?, and values
		// are written as stored, without encoding.
		return this.baseUrl + "?" + ps;
	}

	@Override
	public String toString() {
		return getUrl();
	}

	/**
	 * Prints the input and the rebuilt link, which match here because order and every value
	 * survive the round trip.
	 */
	public static void main(String args[]) {
		URL url = new URL("action?QueryTable=xxx&C=name,value&F=PID=100100199&S=ID");
		System.out.println("action?QueryTable=xxx&C=name,value&F=PID=100100199&S=ID");
		System.out.println(url.toString());
	}
}
