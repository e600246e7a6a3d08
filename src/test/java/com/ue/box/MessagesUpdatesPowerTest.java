/*
 * Robolectric end-to-end tests of the Box app against StandInServer. Server messages polled on
 * alarms become notifications, app and content updates are checked and applied at launch, and a
 * power command schedules shutdown and boot. Before each test, earlier tests are finished through
 * TestApp, the server starts, and the reminder hours widen to the whole day; tearDown sets back
 * every static a test changes. Scheduled alarms do not run by themselves here, so fire finds the
 * alarm whose PendingIntent targets a given service and hands it to TestApp.fire. TestApp.await is
 * then given a time limit and a condition to wait for.
 */
package com.ue.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.task.executor.TaskQueueExecutor;
import com.ue.asf.util.FileHelper;
import com.ue.box.util.DeviceUtils;
import com.ue.celap.DroidGapActivity;
import com.ue.oa.config.Feature;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import standin.DevicePower;
import standin.StandInServer;

/** Server messages as notifications, app and content updates, scheduled power. */
@RunWith(RobolectricTestRunner.class)
public class MessagesUpdatesPowerTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The shadows of these two services record posted notifications and scheduled alarms for the
	 * assertions.
	 */
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	@Before
	public void setUp() throws Exception {
		TestApp.finishEarlierTests();
		StandInServer.start();
		// Notifications and polls run only inside the reminder hours.
		ASFApplication.NIGHT_BEGIN_HOUR = 0;
		ASFApplication.NIGHT_END_HOUR = 24;
	}

	@After
	public void tearDown() {
		// Statics outlive a test in this JVM, so each one a test changes is set back here.
		ASFApplication.NIGHT_BEGIN_HOUR = 7;
		ASFApplication.NIGHT_END_HOUR = 22;
		ASFApplication.USER_ID = null;
		ASFApplication.IS_VIBRATE_REMIND = true;
		ASFApplication.REMIND_SOUND_ID = 1;
		Feature.FEATURE_INSTALLSLIENT_APP = false;
		StandInServer.setVersionTxt(null);
	}

	/** Fires the alarm that targets cls, as the system does when it is due. */
	private void fire(Class<?> cls) throws Exception {
		// Only the first matching alarm is fired. An AssertionError means nothing scheduled that
		// service.
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (cls.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				TestApp.fire(alarm);
				return;
			}
		}
		throw new AssertionError("no alarm for " + cls);
	}

	@Test
	public void pagePushPollPostsNotificationsAndEachTapCallsItsOwnRowUrl() throws Exception {
		Activity activity = TestApp.launch(null);
		// The ids returned are the ones the notifications are posted under, as the getNotification
		// calls below rely on.
		int id = StandInServer.pushMessage("u1", "会议通知", "明天九点开会");
		int later = StandInServer.pushMessage("u1", "放假通知", "周五放假");

		// An empty argument array gets an ERROR result before any valid call is made.
		assertEquals(PluginResult.Status.ERROR.ordinal(), TestApp.exec(activity, "PushMessage", "startPushMessage", "[]", 5000).get(0).getStatus());
		// The single argument is a JSON string that itself holds JSON, escaped once for JSON and
		// once for Java. It carries the poll path and refreshTime in milliseconds.
		List<PluginResult> results = TestApp.exec(activity, "PushMessage", "startPushMessage",
				"[\"{\\\"action\\\":\\\"push?uid=u1\\\",\\\"refreshTime\\\":30000}\"]", 5000);
		assertEquals(PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
		// refreshTime becomes the repeating alarm's interval.
		assertEquals(30000, shadowOf(alarms).peekNextScheduledAlarm().interval);
		fire(com.ue.box.hybrid.plugin.pushmessage.utils.RefreshDataService.class);
		// The test waits for the second message's notification, then reads the first one directly.
		TestApp.await(5000, () -> shadowOf(notifications).getNotification(later) != null);

		Notification n = shadowOf(notifications).getNotification(id);
		assertEquals("会议通知", shadowOf(n).getContentTitle().toString());
		assertEquals("明天九点开会", shadowOf(n).getContentText().toString());
		// Tapping sends the notification's own intent. Only that message's id is reported read,
		// which shows each notification carries its own row URL.
		n.contentIntent.send();
		TestApp.await(5000, () -> StandInServer.readMessages.contains(String.valueOf(id)));
		assertTrue(StandInServer.readMessages.contains(String.valueOf(id)));
		assertFalse(StandInServer.readMessages.contains(String.valueOf(later)));

		// The tap's task queue ends its worker thread when it quits.
		long workers = queueWorkers();
		TaskQueueExecutor.getInstance().quit();
		// The test waits for the count to drop, then requires exactly one fewer thread.
		TestApp.await(2000, () -> queueWorkers() < workers);
		assertEquals(workers - 1, queueWorkers());
	}

	/**
	 * Counts live threads with at least one stack frame from TaskQueueExecutor.
	 */
	private static long queueWorkers() {
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(e -> e.getClassName().equals(TaskQueueExecutor.class.getName()))).count();
	}

	@Test
	public void bootStartsTheServerMessagePollWhoseNotificationOpensThePage() throws Exception {
		ASFApplication.USER_ID = "u2";
		// The message is queued for u2, the user set just above.
		StandInServer.activityMessage("u2", 5, "待办", "你有一份新公文", "?id=5");
		// The shell is up: Box's device-state poll (every 2 s) reads the same endpoint first.
		TestApp.launch(null);
		// The condition is never true, so this only lets 2.5 s pass, longer than the 2 s poll.
		TestApp.await(2500, () -> false);

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the boot receiver before its alarm is looked up. That alarm targets the app's
		// RefreshDataService, not the push plugin's service.
		TestApp.idle();
		fire(com.ue.box.app.RefreshDataService.class);
		TestApp.await(5000, () -> shadowOf(notifications).getNotification(5) != null);

		Notification n = shadowOf(notifications).getNotification(5);
		assertEquals("你有一份新公文", shadowOf(n).getContentText().toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(DroidGapActivity.class.getName(), open.getComponent().getClassName());
		// The notification opens DroidGapActivity at WWW_BASE's index.html with the message's
		// "?id=5" suffix appended.
		assertEquals(ASFApplication.WWW_BASE + "index.html?id=5", open.getStringExtra("URL"));
		// Vibration comes from an explicit pattern, and the default flags hold sound only.
		assertTrue(n.vibrate != null && n.defaults == Notification.DEFAULT_SOUND);

		// The user turns the reminder's vibration and sound off: the next message has neither.
		ASFApplication.IS_VIBRATE_REMIND = false;
		ASFApplication.REMIND_SOUND_ID = -1;
		StandInServer.activityMessage("u2", 6, "待办", "又一份公文", "?id=6");
		fire(com.ue.box.app.RefreshDataService.class);
		TestApp.await(5000, () -> shadowOf(notifications).getNotification(6) != null);
		Notification quiet = shadowOf(notifications).getNotification(6);
		// With both turned off, there is no pattern and no default flags.
		assertTrue(quiet.vibrate == null && quiet.defaults == 0);
	}

	@Test
	public void theBadgeCountsEachPushedMessageOnce() throws Exception {
		Activity activity = TestApp.launch(null);
		TestApp.exec(activity, "PushMessage", "startPushMessage", "[\"{\\\"action\\\":\\\"push?uid=u3\\\",\\\"refreshTime\\\":30000}\"]", 5000);
		SharedPreferences badge = app.getSharedPreferences("APP_BADGER", Context.MODE_PRIVATE);
		// Read as a baseline, so counts left by earlier pushes in this JVM do not matter.
		int before = badge.getInt("CHAT_BADGER_COUNT", 0);
		StandInServer.pushMessage("u3", "t1", "c1");
		int last = StandInServer.pushMessage("u3", "t2", "c2");
		// Two messages arrive in this poll and a third in the next. A total of +3 shows the second
		// poll did not count the first two again.
		fire(com.ue.box.hybrid.plugin.pushmessage.utils.RefreshDataService.class);
		TestApp.await(5000, () -> shadowOf(notifications).getNotification(last) != null);
		int third = StandInServer.pushMessage("u3", "t3", "c3");
		fire(com.ue.box.hybrid.plugin.pushmessage.utils.RefreshDataService.class);
		TestApp.await(5000, () -> shadowOf(notifications).getNotification(third) != null);

		assertEquals(before + 3, badge.getInt("CHAT_BADGER_COUNT", 0));
	}

	@Test
	public void newerVersionAsksToUpdateThenDownloadsAndInstalls() throws Exception {
		StandInServer.setVersionTxt("{\"version\":1.04}");
		Activity splash = TestApp.launch(null);
		// The update dialog appearing shows the announced version 1.04 was taken as newer.
		TestApp.await(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，请更新！", shadowOf(dialog).getMessage().toString());
		// The positive button downloads the package, then starts an install intent with the APK
		// MIME type that points at the non-empty downloaded file.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.await(5000, () -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent install = shadowOf(splash).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void newerDataVersionUnzipsTheContentAndKeepsTheVersion() throws Exception {
		// The non-ASCII names and the nested folder check that zip entry names are unpacked
		// intact.
		StandInServer.setWwwFile("www/news.html", "<p>新内容</p>");
		StandInServer.setWwwFile("www/通知.html", "<p>通知</p>");
		StandInServer.setWwwFile("www/über/größe.txt", "größe");
		StandInServer.setVersionTxt("{\"dataVersion\":1.5}");
		TestApp.launch(null);
		File news = new File(ASFApplication.getWorkDir() + "www/news.html");
		// DATA_VERSION becomes 1.5 only after the content is in place, so the test waits on it.
		TestApp.await(5000, () -> ASFApplication.DATA_VERSION == 1.5f);

		assertEquals("<p>新内容</p>", FileHelper.getFileContent(news.getPath()));
		assertEquals("<p>通知</p>", FileHelper.getFileContent(ASFApplication.getWorkDir() + "www/通知.html"));
		assertEquals("größe", FileHelper.getFileContent(ASFApplication.getWorkDir() + "www/über/größe.txt"));
		// The new version is saved in the preferences named by ASFApplication.ID, under
		// "dataVersion".
		assertEquals(1.5f, app.getSharedPreferences(ASFApplication.ID, 0).getFloat("dataVersion", 0), 0);
	}

	@Test
	public void aBrokenContentDownloadIsNotKeptAndTheShellOpens() throws Exception {
		StandInServer.setWwwFile("www/broken.html", "<p>半途</p>");
		// The complete zip is fetched from StandInServer first, so the new server can send the
		// same bytes.
		byte[] zip = new java.net.URL("http://127.0.0.1:" + StandInServer.PORT + "/update/www.zip").openStream().readAllBytes();
		// An update server whose connection drops before the www.zip it announced has all come.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().endsWith("version.txt") ? "{\"dataVersion\":1.5}".getBytes() : zip;
			// The declared length is 100 bytes more than the body sent, so the client sees the
			// stream end early.
			exchange.sendResponseHeaders(200, body.length + (body == zip ? 100 : 0));
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			// Points the version check and the download at this server.
			ASFApplication.UPDATA_BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			// The splash goes on once the download has failed (launch may have followed it already).
			Activity first = TestApp.launch(null);
			TestApp.await(5000, () -> first instanceof DroidGapActivity || shadowOf(first).peekNextStartedActivity() != null);
			Activity shell = first instanceof DroidGapActivity ? first : TestApp.follow(first);
			assertEquals(DroidGapActivity.class, shell.getClass());
			// Nothing from the partial zip is unpacked, and the data version stays below 1.5.
			assertFalse(new File(ASFApplication.getWorkDir() + "www/broken.html").exists());
			assertTrue(ASFApplication.DATA_VERSION < 1.5f);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void powerCommandSchedulesShutdownAndBoot() throws Exception {
		SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Truncated to the whole minute, because the command's times carry only minutes. The
		// millisecond values then match the parsed times exactly.
		long now = System.currentTimeMillis() / 60000 * 60000;
		// Shutdown is due in 1 h (3,600,000 ms) and boot in 2 h (7,200,000 ms).
		String shutdown = minutes.format(new Date(now + 3600000)), boot = minutes.format(new Date(now + 7200000));
		// Fixed before getDeviceId is read; the command is registered under that id.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "pad1");
		StandInServer.setPowerCommand(DeviceUtils.getDeviceId(app), "{\"type\":1,\"shutdownTime\":\"" + shutdown
				+ "\",\"bootTime\":\"" + boot + "\",\"actionTime\":\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\"}");
		Feature.FEATURE_INSTALLSLIENT_APP = true;
		TestApp.launch(null);

		fire(com.ue.rkpad.PowerManagerDataService.class);
		TestApp.await(5000, () -> !DevicePower.CALLS.isEmpty());
		// The first device call schedules power-on at the boot time in milliseconds.
		assertEquals("powerOn " + (now + 7200000), DevicePower.CALLS.get(0));
		ScheduledAlarm off = null;
		// The loop keeps the last RTC_WAKEUP alarm found, which the test treats as the shutdown
		// alarm.
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (alarm.type == AlarmManager.RTC_WAKEUP) {
				off = alarm;
			}
		}
		// Due at the shutdown minute; firing it makes the second device call, "shutdown".
		assertEquals(now + 3600000, off.triggerAtTime);
		TestApp.fire(off);
		assertEquals("shutdown", DevicePower.CALLS.get(1));
	}
}
