/*
 * Tests the query-string helper URL. get reads a parameter, set replaces a value in place or
 * appends a new parameter, and getUrl rebuilds the text. The two-argument constructor also accepts
 * a URL quoted inside a call.
 */
package com.ue.asf.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class URLTest {

	@Test
	public void parsesAndRebuildsTheQuery() {
		URL url = new URL("action?QueryTable=xxx&C=name,value&F=PID=100100199&flag");
		// The value is split off at the first '=' only, so the value keeps its own '='.
		assertEquals("PID=100100199", url.get("F"));
		url.set("C", "id");
		url.set("P", 2);
		// C keeps its position, the bare flag gains an '=', and the new P is appended at the end.
		assertEquals("action?QueryTable=xxx&C=id&F=PID=100100199&flag=&P=2", url.getUrl());
	}

	@Test
	public void readsTheUrlQuotedInACall() {
		// The quoted URL is taken out of the call text, and getUrl returns only that URL.
		URL url = new URL("javascript:open('list.html?id=7&t=a')", 0);
		assertEquals("7", url.get("id"));
		assertEquals("list.html?id=7&t=a", url.getUrl());
		assertEquals("7", new URL("list.html?id=7", 0).get("id"));
		assertEquals("list.html?id=7", new URL("list.html?id=7", 1).getUrl());
	}
}
