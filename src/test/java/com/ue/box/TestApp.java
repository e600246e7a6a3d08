package com.ue.box;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;
import android.webkit.WebView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.Sl13aTag;
import standin.StandInServer;

/** Runs the app as Android does, for the tests and the start command. */
public class TestApp {

	/** Starts the stand-in server and the manifest's launcher, and follows it to the next screen. */
	public static Activity launch(Intent extras) throws Exception {
		finishEarlierTests();
		StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (extras != null) {
			intent.putExtras(extras);
		}
		Activity splash = start(intent);
		// The splash goes on once the update server has answered (ASFApplication.UPDATA_BASE_URL).
		await(5000, () -> splash.isFinishing() || ShadowDialog.getLatestDialog() != null
				|| shadowOf(splash).peekNextStartedActivity() != null);
		Activity next = follow(splash);
		return next == null ? splash : next;
	}

	/** Builds and shows the activity an intent names, as the system would. */
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		started.add(activity);
		idle();
		return activity;
	}

	private static final List<Activity> started = new CopyOnWriteArrayList<Activity>();

	/**
	 * Finishes the screens that earlier tests started (each test has an app of its own), so that
	 * their pollers (Box's device-state poll) stop and take no server message meant for this test,
	 * and their page loads (never finished there) report no timeout error (after 20 s) into it.
	 */
	public static void finishEarlierTests() {
		for (Activity activity : started) {
			if (activity.getApplication() != RuntimeEnvironment.getApplication()) {
				started.remove(activity);
				try {
					if (activity instanceof org.apache.cordova.CordovaActivity) {
						appView(activity).stopLoading();
					}
					activity.finish();
				} catch (Exception e) {
					// an earlier test's screen that is gone already
				}
			}
		}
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

	/** What the system does when an alarm is due: starts its service (Robolectric only records a start) or sends its broadcast. */
	public static void fire(ScheduledAlarm alarm) throws Exception {
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		if (shadowOf(alarm.operation).isService()) {
			Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		} else {
			alarm.operation.send();
		}
		idle();
	}

	/**
	 * A tag comes near the phone (NFC on), some seconds after the last one: the system sends
	 * TECH_DISCOVERED with the tag to the activity whose filter takes it.
	 */
	public static Activity discoverTag(Tag tag) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
		Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).setPackage(app.getPackageName());
		intent.putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, tag.getId());
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(app, info.activityInfo.name);
		return start(intent);
	}

	/**
	 * An SL13A tag image: logging since 2024-05-01 08:00:00 every 300 s, limits 592..639
	 * (1.948..9.891 °C), 6 records with codes 600 610 650 / 580 700 620, and block 0 asking
	 * for +3 on codes of the 0..10 °C band; now 620 (6.68 °C), battery code 200.
	 */
	public static Sl13aTag sampleTag() {
		Sl13aTag tag = new Sl13aTag();
		tag.block(0, word(0xB0 << 8));
		tag.block(1, word(600 | 610 << 10 | 650 << 20));
		tag.block(2, word(580 | 700 << 10 | 620 << 20));
		System.arraycopy(word(24 << 26 | 5 << 22 | 1 << 17 | 8 << 12), 0, tag.setup, 0, 4);
		System.arraycopy(word(500 | 592 << 10 | 639 << 20), 0, tag.setup, 4, 4);
		System.arraycopy(word(700 | 300 << 10 | 0x10 << 24), 0, tag.setup, 8, 4);
		System.arraycopy(word(1 | 6 << 14 | 3 << 24), 0, tag.logState, 0, 4);
		System.arraycopy(word(0x78563412), 0, tag.calibration, 0, 4);
		tag.temperatureCode = 620;
		tag.batteryCode = 200;
		return tag;
	}

	/** A 32-bit word as the tag stores it, least significant byte first. */
	public static byte[] word(int v) {
		return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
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

	/**
	 * The device's receiver: enables the fix's provider and gives the location service the fix now
	 * and every 100 ms from another thread, as a receiver does, until closed.
	 */
	public static AutoCloseable gps(Location fix) {
		ShadowLocationManager service = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE));
		service.setProviderEnabled(fix.getProvider(), true);
		service.simulateLocation(fix);
		AtomicBoolean on = new AtomicBoolean(true);
		Thread thread = new Thread(() -> {
			while (on.get()) {
				service.simulateLocation(fix);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return () -> {
			on.set(false);
			thread.join();
		};
	}
}
