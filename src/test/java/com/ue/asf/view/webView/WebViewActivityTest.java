/*
 * Robolectric tests of WebViewActivity and its WebViewFragment. Opening the activity with a URL
 * extra loads that URL. Pages under ASFApplication.WWW_BASE get an XJavascriptInterface named
 * "xjs", which opens pages, apps, services and videos by starting intents; pages from other sites
 * get no bridge, whether loaded first or reached through a link. The second test checks that the
 * WebChromeClient's confirm and prompt dialogs answer the page only after a button is tapped. It
 * also checks that the download listener shows a toast when no app can open the file.
 */
package com.ue.asf.view.webView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ue.asf.app.ASFApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@Test
	public void loadsItsUrlAndExposesTheJavascriptInterface() {
		String page = ASFApplication.WWW_BASE + "page.html";
		WebViewFragment fragment = open(page);
		assertEquals(page, shadowOf(fragment.webView).getLastLoadedUrl());
		WebViewActivity activity = (WebViewActivity) fragment.getActivity();

		XJavascriptInterface xjs = (XJavascriptInterface) shadowOf(fragment.webView).getJavascriptInterface("xjs");
		ShadowActivity shadow = shadowOf(activity);
		// USER_ID is static. openUrl replaces "[u]" with it, and openApp passes it as the USERID
		// extra.
		ASFApplication.USER_ID = "u7";
		// The URL opens in a new WebViewActivity under the same "URL" extra that open() uses.
		assertTrue(xjs.openUrl("http://127.0.0.1/list?user=[u]"));
		Intent next = shadow.getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://127.0.0.1/list?user=u7", next.getStringExtra("URL"));

		// The class name's package becomes the target package, which gives the short component
		// com.example.notes/.MainActivity.
		assertTrue(xjs.openApp("com.example.notes.MainActivity", null));
		next = shadow.getNextStartedActivity();
		assertEquals("com.example.notes/.MainActivity", next.getComponent().flattenToShortString());
		assertEquals("u7", next.getStringExtra("USERID"));

		// Each map entry becomes a string extra on the service intent.
		assertTrue(xjs.startService("com.ue.box.SyncService", Collections.singletonMap("mode", "full")));
		next = shadow.getNextStartedService();
		assertEquals("com.ue.box.SyncService", next.getComponent().getClassName());
		assertEquals("full", next.getStringExtra("mode"));

		xjs.playVideo("http://127.0.0.1/v.mp4");
		next = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("video/mp4", next.getType());
		assertEquals("http://127.0.0.1/v.mp4", next.getDataString());

		// Other sites' pages get no bridge, whether opened or linked.
		WebView web = fragment.webView;
		// Following a link to another host removes the bridge. Following one back to a WWW_BASE
		// page adds it again.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/");
		assertNull(shadowOf(web).getJavascriptInterface("xjs"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page);
		assertNotNull(shadowOf(web).getJavascriptInterface("xjs"));
		// A page from another site that is opened directly gets no bridge either.
		assertNull(shadowOf(open("http://example.com/").webView).getJavascriptInterface("xjs"));
	}

	@Test
	public void confirmAndPromptWaitForTheUserAndADownloadNoAppOpensIsToldOf() {
		WebViewFragment fragment = open(ASFApplication.WWW_BASE + "page.html");
		WebView web = fragment.webView;
		List<String> answers = new ArrayList<String>();
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		JsResult confirm = new JsResult(r -> answers.add("confirm " + r.getResult()));
		// Returning true tells the WebView the page waits, and no answer exists until a button is
		// tapped.
		assertTrue(chrome.onJsConfirm(web, null, "删除吗?", confirm));
		assertTrue(answers.isEmpty());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work the button click posted to the main looper before the result is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(confirm).wasCancelled());
		// The default value fills the input. The positive button confirms it unchanged, so the
		// callback receives that same text.
		chrome.onJsPrompt(web, null, "姓名", "张三", new JsPromptResult(r -> answers.add("prompt " + ((JsPromptResult) r).getStringResult())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("[prompt 张三]", answers.toString());

		// With this set, starting an activity that nothing resolves throws instead of being
		// recorded. A download of this unknown MIME type then finds no handler, and the listener
		// reports it with a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1/a.xyz", null, null, "application/x-xyz", 10);
		assertEquals("没有可以打开该文件的应用", ShadowToast.getTextOfLatestToast());
	}

	private static WebViewFragment open(String url) {
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("URL", url)).setup().get();
		// The activity holds the fragment as its first one.
		return (WebViewFragment) activity.getSupportFragmentManager().getFragments().get(0);
	}
}
