package com.ue.box;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/** Runs the app as Android does, for the tests and the start command. */
public class TestApp {

	/** Starts the stand-in server and the manifest's launcher, and follows it to the next screen. */
	public static Activity launch(Intent extras) throws Exception {
		StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (extras != null) {
			intent.putExtras(extras);
		}
		Activity splash = start(intent);
		Activity next = follow(splash);
		return next == null ? splash : next;
	}

	/** Builds and shows the activity an intent names, as the system would. */
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** The activity the given one started last, started in turn; null when it started none. */
	public static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (next == null || next.getComponent() == null) {
			return null;
		}
		return start(next);
	}

	/** Runs what is due on the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main thread for up to ms milliseconds, until done says so. */
	public static void await(long ms, java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		idle();
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			idle();
		}
	}

	public static CordovaWebView appView(Activity activity) throws Exception {
		Field field = org.apache.cordova.CordovaActivity.class.getDeclaredField("appView");
		field.setAccessible(true);
		return (CordovaWebView) field.get(activity);
	}

	public static WebView webView(Activity activity) throws Exception {
		return (WebView) appView(activity).getView();
	}

	public static String lastUrl(Activity activity) throws Exception {
		return shadowOf(webView(activity)).getLastLoadedUrl();
	}

	/** What the browser reports when a page has loaded. */
	public static void pageFinished(Activity activity, String url) throws Exception {
		WebView webView = webView(activity);
		shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		idle();
	}

	/**
	 * Calls a plugin as the page's cordova.exec does, through the activity's PluginManager, and
	 * collects what it sends back within waitMs (each result as it comes).
	 */
	public static List<PluginResult> exec(Activity activity, String feature, String action, String rawArgs, long waitMs) throws Exception {
		final List<PluginResult> results = new CopyOnWriteArrayList<PluginResult>();
		CordovaWebView appView = appView(activity);
		CordovaPlugin plugin = appView.getPluginManager().getPlugin(feature);
		if (plugin == null) {
			throw new IllegalArgumentException("no plugin " + feature);
		}
		CallbackContext callback = new CallbackContext("test", appView) {
			@Override
			public void sendPluginResult(PluginResult result) {
				results.add(result);
			}
		};
		if (!plugin.execute(action, rawArgs == null ? "[]" : rawArgs, callback)) {
			results.add(new PluginResult(PluginResult.Status.INVALID_ACTION));
		}
		await(waitMs, () -> !results.isEmpty());
		return results;
	}

	public static List<PluginResult> exec(Activity activity, String feature, String action, JSONArray args) throws Exception {
		return exec(activity, feature, action, args.toString(), 5000);
	}
}
