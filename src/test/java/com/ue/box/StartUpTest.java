package com.ue.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.PopupMenu;

import com.ue.asf.app.ASFApplication;
import com.ue.box.activity.SplashActivity;
import com.ue.celap.DroidGapActivity;
import com.ue.oa.config.Feature;
import com.ue.oa.util.CrashHandler;
import com.ue.oa.util.LogUtil;

import org.apache.cordova.splashscreen.SplashScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	/**
	 * The page the shell opens when no URL extra is given; several tests compare the web view's
	 * last loaded URL with it.
	 */
	private static final String INDEX = "file:///android_asset/www/index.html";

	@Test
	public void launcherOpensTheShellOnTheIndexPage() throws Exception {
		Activity activity = TestApp.launch(null);

		assertTrue(activity instanceof DroidGapActivity);
		assertEquals(INDEX, TestApp.lastUrl(activity));
		// Start-up is expected to leave the database file under the application's data directory.
		assertTrue(new File(ASFApplication.getDataBaseDir() + "database.sqlite").exists());
	}

	@Test
	public void aBuildWithoutItsConfigAssetStarts() {
		Application app = RuntimeEnvironment.getApplication();
		// Puts project_key "none" into the package's meta-data before onCreate runs again; the
		// test passes as long as onCreate throws nothing.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("project_key", "none");

		app.onCreate();
	}

	@Test
	public void givenUrlIsLoaded() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DroidGapActivity.class);
		intent.putExtra("URL", "file:///android_asset/www/about.html");
		Activity activity = TestApp.start(intent);

		assertEquals("file:///android_asset/www/about.html", TestApp.lastUrl(activity));

		intent = new Intent(RuntimeEnvironment.getApplication(), DroidGapActivity.class);
		intent.putExtra("DATA", "<p>通知</p>");
		// A DATA extra is loaded with loadDataWithBaseURL rather than as a URL, so it is read from
		// getLastLoadDataWithBaseURL and not from lastUrl.
		activity = TestApp.start(intent);
		assertEquals("<p>通知</p>", shadowOf(TestApp.webView(activity)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void menuGoesHomeAndExitsAndBackStays() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DroidGapActivity.class);
		intent.putExtra("URL", "file:///android_asset/www/about.html");
		Activity activity = TestApp.start(intent);
		// The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill; item 0 and
		// item 1 are then picked by position.
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);

		// Back must be reported as handled while the activity keeps running.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());
		activity.onOptionsItemSelected(menu.getItem(0));
		// Runs what the menu item posted to the main looper before the URL is checked.
		TestApp.idle();
		assertEquals(INDEX, TestApp.lastUrl(activity));
		activity.onOptionsItemSelected(menu.getItem(1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void notificationTextReachesThePageOnceLoaded() throws Exception {
		Intent extras = new Intent();
		extras.putExtra("EXTRAS", "it's new");
		Activity activity = TestApp.launch(extras);
		TestApp.pageFinished(activity, INDEX);

		// The text reaches the page only after onPageFinished, as a javascript: URL with its quote
		// escaped: it's new becomes 'it\'s new'.
		assertEquals("javascript:setJpushTitle('it\\'s new')", TestApp.lastUrl(activity));
	}

	@Test
	public void splashShowsUntilThePageHasLoaded() throws Exception {
		// The plugin keeps its splash in statics, which outlive a test here: start as a new process does.
		for (String name : new String[] {"firstShow", "splashDialog"}) {
			Field field = SplashScreen.class.getDeclaredField(name);
			field.setAccessible(true);
			// firstShow goes back to TRUE and splashDialog to null.
			field.set(null, name.equals("firstShow") ? Boolean.TRUE : null);
		}
		Feature.FEATURE_SPLASHSCREEN_HIDE = true;
		try {
			Activity activity = TestApp.launch(null);
			// the splash is a plain full-screen dialog (its spinner is a ProgressDialog)
			Dialog splash = ShadowDialog.getShownDialogs().stream().filter(d -> d.getClass() == Dialog.class).findFirst().get();
			assertTrue(splash.isShowing());
			TestApp.pageFinished(activity, INDEX);
			// Advances the main looper by the hide delay so the delayed hide runs.
			shadowOf(Looper.getMainLooper()).idleFor(Feature.FEATURE_SPLASHSCREEN_HIDE_TIME, TimeUnit.MILLISECONDS);
			assertFalse(splash.isShowing());
		} finally {
			Feature.FEATURE_SPLASHSCREEN_HIDE = false;
		}
	}

	@Test
	public void serverLocksClearsAndReleasesTheDevice() throws Exception {
		ASFApplication.USER_ID = "u1";
		ASFApplication.DEVICE_ID = "d1";
		Activity activity = TestApp.launch(null);
		File work = new File(ASFApplication.getWorkDir() + "www");
		assertTrue(work.isDirectory());

		// Traced by the asserts: state 1 shows error.html#lock, 0 returns to INDEX, and 2 from the
		// lock shows error.html#clear, deletes the work directory and finishes the activity.
		StandInServer.setDeviceState("u1", "d1", 1);
		TestApp.await(15000, () -> urlIs(activity, "file:///android_asset/www/error.html#lock"));
		assertEquals("file:///android_asset/www/error.html#lock", TestApp.lastUrl(activity));

		StandInServer.setDeviceState("u1", "d1", 0);
		TestApp.await(15000, () -> urlIs(activity, INDEX));
		assertEquals(INDEX, TestApp.lastUrl(activity));

		// locked again, then cleared straight from the lock
		StandInServer.setDeviceState("u1", "d1", 1);
		TestApp.await(15000, () -> urlIs(activity, "file:///android_asset/www/error.html#lock"));
		StandInServer.setDeviceState("u1", "d1", 2);
		try {
			TestApp.await(15000, () -> activity.isFinishing());
			assertEquals("file:///android_asset/www/error.html#clear", TestApp.lastUrl(activity));
			assertFalse(work.exists());
		} finally {
			// Puts the server back to state 0 and clears USER_ID even when an assert fails;
			// DEVICE_ID stays set.
			StandInServer.setDeviceState("u1", "d1", 0);
			ASFApplication.USER_ID = null;
		}
	}

	/**
	 * Any exception from reading the URL counts as not matched, so await keeps polling instead of
	 * failing.
	 */
	private static boolean urlIs(Activity activity, String url) {
		try {
			return url.equals(TestApp.lastUrl(activity));
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void crashIsLoggedShownAndTheAppRelaunched() throws Exception {
		SecurityManager previous = System.getSecurityManager();
		// Turns System.exit into a SecurityException carrying the status, so the handler's exit
		// does not end the test JVM; checkPermission allows everything else.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			// Calls the installed default handler directly; if it exits, the catch asserts status
			// 1.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		} catch (SecurityException e) {
			assertEquals("exit 1", e.getMessage());
		} finally {
			// Restores the earlier security manager whether or not exit was called.
			System.setSecurityManager(previous);
		}
		// The toast appears later, so the looper is run for up to 2 s until one exists.
		TestApp.await(2000, () -> ShadowToast.getTextOfLatestToast() != null);

		String log = com.ue.asf.util.FileHelper.getFileContent(ASFApplication.getExternalWorkDir() + LogUtil.LOG_FILE_CRASH);
		assertTrue(log.contains("boom"));
		assertEquals("程序出现异常，请联系系统管理员。", ShadowToast.getTextOfLatestToast());
		Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
		// The crash handler must still be the default handler after handling a crash.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
	}
}
