/*
 * Robolectric tests for two screens: the video player, checked through the URI it was given and
 * its toasts, and the web browser screen, run through a subclass that sets its address fields. The
 * browser test waits for the WebView's first load, then checks the handling of a dial link and the
 * exit menu item.
 */
package com.ue.asf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class BrowserScreensTest {

	@Test
	public void videoPlaysTheGivenUrlWithItsMessages() {
		String url = "http://localhost:8080/clip.mp4";
		VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class,
				new Intent().putExtra("URL", url)).setup().get();
		ShadowVideoView video = shadowOf(activity.videoView);
		assertEquals(url, video.getVideoURIString());
		assertEquals("准备播放文件:" + url, ShadowToast.getTextOfLatestToast());
		// Calls the completion listener directly, with no player, to act as the end of playback.
		video.getOnCompletionListener().onCompletion(null);
		assertEquals("播放完毕", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The constructor sets ip and testUrl before the activity's lifecycle starts, so onCreate
	 * already sees them; testUrl points at a loopback port.
	 */
	public static class Bank extends APNWebViewActivity {
		public Bank() {
			ip = "localhost:8080";
			testUrl = "http://127.0.0.1:" + standin.StandInServer.PORT + "/";
		}
	}

	@Test
	public void browserLoadsItsPageAndHandlesItsLinksAndMenu() throws Exception {
		final Bank bank = Robolectric.buildActivity(Bank.class).setup().get();
		final WebView web = (WebView) bank.mainLayout.getChildAt(1);
		// The page loads asynchronously; waitFor polls for up to about 5 s while draining the main
		// looper.
		DataScreensTest.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The loaded address is ip followed by a query whose psd and key values are empty here.
		assertEquals("http://localhost:8080?cid=10000000000&psd=&key=", shadowOf(web).getLastLoadedUrl());
		assertEquals(android.view.View.GONE, bank.loadingLayout.getVisibility());

		// Returning true means the client consumed the link itself and started a dial intent for
		// tel:10086 rather than loading it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "x:tel#10086"));
		Intent dial = shadowOf(bank).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:10086"), dial.getData());

		// The exit menu item finishes the activity.
		bank.onOptionsItemSelected(new RoboMenuItem(APNWebViewActivity.ITEM_EXIT_ID));
		assertTrue(bank.isFinishing());
	}
}
