package com.ue.asf.view.webView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ue.asf.app.ASFApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@Test
	public void loadsItsUrlAndExposesTheJavascriptInterface() {
		Intent start = new Intent().putExtra("URL", "http://127.0.0.1/page.html");
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, start).setup().get();
		WebViewFragment fragment = (WebViewFragment) activity.getSupportFragmentManager().getFragments().get(0);
		assertEquals("http://127.0.0.1/page.html", shadowOf(fragment.webView).getLastLoadedUrl());

		XJavascriptInterface xjs = (XJavascriptInterface) shadowOf(fragment.webView).getJavascriptInterface("xjs");
		ShadowActivity shadow = shadowOf(activity);
		ASFApplication.USER_ID = "u7";
		assertTrue(xjs.openUrl("http://127.0.0.1/list?user=[u]"));
		Intent next = shadow.getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://127.0.0.1/list?user=u7", next.getStringExtra("URL"));

		assertTrue(xjs.openApp("com.example.notes.MainActivity", null));
		next = shadow.getNextStartedActivity();
		assertEquals("com.example.notes/.MainActivity", next.getComponent().flattenToShortString());
		assertEquals("u7", next.getStringExtra("USERID"));

		assertTrue(xjs.startService("com.ue.box.SyncService", Collections.singletonMap("mode", "full")));
		next = shadow.getNextStartedService();
		assertEquals("com.ue.box.SyncService", next.getComponent().getClassName());
		assertEquals("full", next.getStringExtra("mode"));

		xjs.playVideo("http://127.0.0.1/v.mp4");
		next = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("video/mp4", next.getType());
		assertEquals("http://127.0.0.1/v.mp4", next.getDataString());
	}
}
