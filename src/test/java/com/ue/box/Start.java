package com.ue.box;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ue.asf.app.ASFApplication;
import com.ue.box.util.Configuration;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.ue.box.db.DBManager;
import com.ue.box.util.DeviceUtils;
import com.ue.oa.util.LogUtil;
import com.ue.oa.util.PropertyUtil;

import standin.StandInServer;
import standin.SyncStandIn;

/**
 * The start command: runs the app here under Robolectric, as Android would start it, then takes
 * commands from standard input (type "help").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
@Config(shadows = Start.RemoveDialog.class)
public class Start {

	/** Activity.removeDialog dismisses the dialog on Android; Robolectric's only forgets it. */
	@Implements(Activity.class)
	public static class RemoveDialog extends ShadowActivity {
		@Implementation
		protected void removeDialog(int id) {
			Dialog dialog = getDialogById(id);
			if (dialog != null) {
				dialog.dismiss();
			}
			super.removeDialog(id);
		}
	}

	public static void main(String[] args) {
		System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
	}

	private final Deque<Activity> stack = new ArrayDeque<Activity>();
	private String shownUrl;
	private String shownToast;
	private List<PluginResult> results;
	private int printed;
	private AutoCloseable gps;

	@Test
	public void run() throws Exception {
		// Before the app starts (it is created lazily, at the first getApplication): a device has
		// an id (Robolectric's has none), which the app reads as DEVICE_ID; the device state and
		// the power command are kept per device.
		Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "start-device");
		String config = System.getProperty("box.config");
		if (config != null) {
			// a config of one's own, read as the app reads box.config on the SD card
			Files.copy(java.nio.file.Paths.get(config), java.nio.file.Paths.get(ASFApplication.SD_PATH + Configuration.APP_CONFIG_FILE),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		Activity first = TestApp.launch(null);
		// The user has allowed what the app asks for, the SD card is in, a camera app is installed,
		// and the device plays sounds (Robolectric's MediaPlayer takes only sources it knows).
		shadowOf(first.getApplication()).grantPermissions(first.getPackageManager().getPackageInfo(first.getPackageName(),
				android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.camera";
		camera.activityInfo.name = "com.camera.Capture";
		shadowOf(first.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
		// The device's launcher shows a count on the app's icon, taking ShortcutBadger's default broadcast.
		Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = first.getPackageName();
		shadowOf(first.getPackageManager()).addResolveInfoForIntent(badge, launcher);
		first.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println("badge: " + intent.getIntExtra("badge_count", 0));
			}
		}, new IntentFilter(badge.getAction()));
		stack.push(first);
		report();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		System.out.println("ready; type help");
		String line;
		long done = System.currentTimeMillis();
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			if (line.equals("quit")) {
				break;
			}
			try {
				// the device's clock ran since the last command: what came due meanwhile runs first
				shadowOf(Looper.getMainLooper()).idleFor(System.currentTimeMillis() - done, TimeUnit.MILLISECONDS);
				command(line);
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
			try {
				report();
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
			done = System.currentTimeMillis();
		}
	}

	private Activity current() {
		return stack.peek();
	}

	private void command(String line) throws Exception {
		String[] words = line.split("\\s+", 4);
		switch (words[0]) {
		case "exec": {
			results = TestApp.exec(current(), words[1], words[2], words.length > 3 ? words[3] : "[]", 5000);
			printed = 0;
			break;
		}
		case "location": {
			Location fix = new Location(words.length > 3 ? words[3] : LocationManager.GPS_PROVIDER);
			fix.setLatitude(Double.parseDouble(words[1]));
			fix.setLongitude(Double.parseDouble(words[2]));
			fix.setTime(System.currentTimeMillis());
			if (gps != null) {
				gps.close();
			}
			gps = TestApp.gps(fix);
			break;
		}
		case "click": {
			View view = find(line.substring(6).trim());
			if (view == null && words.length == 3) {
				// click <id-name> <text>: the named view in the list row that shows the text
				View row = find(words[2]);
				while (row != null && !(row.getParent() instanceof AdapterView)) {
					row = row.getParent() instanceof View ? (View) row.getParent() : null;
				}
				view = row == null ? null : find(row, words[1]);
			}
			if (view == null) {
				System.out.println("no such view");
			} else if (view.isClickable() || !clickRow(view)) {
				view.performClick();
			}
			break;
		}
		case "type": {
			View view = find(words[1]);
			((EditText) view).setText(line.substring(line.indexOf(words[1]) + words[1].length()).trim());
			break;
		}
		case "back": {
			Dialog dialog = shownDialog();
			if (dialog != null) {
				dialog.onBackPressed();
			} else {
				current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
			break;
		}
		case "menu": {
			Menu menu = new PopupMenu(current(), current().getWindow().getDecorView()).getMenu();
			current().onCreateOptionsMenu(menu);
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				if (item.getTitle().toString().equals(words[1])) {
					current().onOptionsItemSelected(item);
				}
			}
			break;
		}
		case "where":
			shownUrl = null;
			shownToast = null;
			break;
		case "shot": {
			Dialog shown = shownDialog();
			View root = (shown != null ? shown.getWindow() : current().getWindow()).getDecorView().getRootView();
			Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(words[1])) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("saved " + words[1]);
			break;
		}
		case "tag":
			stack.push(TestApp.discoverTag(TestApp.sampleTag().tag()));
			break;
		case "wait": { // real time passes, and the main looper's clock with it, so postDelayed work comes due
			long ms = Long.parseLong(words[1]);
			long start = System.currentTimeMillis();
			for (long moved = 0, step; moved < ms; moved += step) {
				Thread.sleep(20);
				step = Math.min(System.currentTimeMillis() - start, ms) - moved;
				shadowOf(Looper.getMainLooper()).idleFor(step, TimeUnit.MILLISECONDS);
			}
			break;
		}
		case "sql": // the rows a query of the app's current database returns
			try (Cursor cursor = DBManager.getInstance(current()).openDatabase().rawQuery(line.substring(4), null)) {
				while (cursor.moveToNext()) {
					StringBuilder row = new StringBuilder("row:");
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						row.append(i == 0 ? " " : ", ").append(cursor.getColumnName(i)).append('=').append(cursor.getString(i));
					}
					System.out.println(row);
				}
			} finally {
				DBManager.getInstance(current()).closeDatabase();
			}
			break;
		case "crash": { // an uncaught exception, which reaches the default handler (the app's CrashHandler)
			File log = new File(ASFApplication.getExternalWorkDir() + LogUtil.LOG_FILE_CRASH);
			long logged = log.length();
			// The app ends the process when it has handled the crash: say then what it did.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try {
					System.out.println("crash log: " + new String(Files.readAllBytes(log.toPath()), "UTF-8").substring((int) logged));
				} catch (Exception e) {
					System.out.println("crash log: none (" + e + ")");
				}
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
				Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				System.out.println("relaunch: " + (relaunch == null ? "none" : relaunch.getComponent().getClassName()));
			}));
			// Thrown in the root thread group, as on a device (exec:java's group would keep it).
			ThreadGroup group = Thread.currentThread().getThreadGroup();
			while (group.getParent() != null) {
				group = group.getParent();
			}
			new Thread(group, () -> {
				throw new RuntimeException(line.substring(6));
			}).start();
			TestApp.await(3000, () -> false);
			break;
		}
		case "server": // the stand-in server's operator
			server(words[1], line.split("\\s+", 3)[2]);
			break;
		case "config": { // config <Class.FIELD>=<value>: one more config line, read as BoxApplication reads its config
			File file = File.createTempFile("config", ".properties");
			Files.write(file.toPath(), words[1].getBytes("UTF-8"));
			PropertyUtil.initProperties(current(), file);
			break;
		}
		case "launch":
			stack.push(TestApp.launch(null));
			break;
		case "boot":
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
			break;
		case "alarms":
			for (ScheduledAlarm alarm : alarms()) {
				System.out.println("alarm " + alarms().indexOf(alarm) + ": " + shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName()
						+ (alarm.type == AlarmManager.RTC_WAKEUP ? " at " + new Date(alarm.triggerAtTime) : "") + (alarm.interval > 0 ? " every " + alarm.interval + " ms" : ""));
			}
			break;
		case "fire":
			TestApp.fire(alarms().get(Integer.parseInt(words[1])));
			TestApp.await(3000, () -> false);
			break;
		case "notifications":
			for (StatusBarNotification n : shadowOf(notifications()).getActiveNotifications()) {
				System.out.println("notification " + n.getId() + ": " + shadowOf(n.getNotification()).getContentTitle() + " / " + shadowOf(n.getNotification()).getContentText());
			}
			break;
		case "tap":
			shadowOf(notifications()).getNotification(Integer.parseInt(words[1])).contentIntent.send();
			TestApp.await(2000, () -> false);
			break;
		case "help":
			System.out.println("exec <Feature> <action> [json-args] | location <latitude> <longitude> [gps|network] | click <id-name or text> | click <id-name> <text in its list row> | type <id-name> <text> | back"
					+ " | menu <title> | where | shot <file.png> | tag (an SL13A tag comes near) | wait <ms> | sql <select> | crash <text> | quit");
			System.out.println("server push <uid> <title> <text> | server message <uid> <title> <text> [url-params] | server version <json>"
					+ " | server www <path> <content> | server power <json> | server state <uid> <0|1|2>"
					+ " | server task <uid> <task-id> <INSERT|UPDATE|DELETE> <table> <pk> <col=value,...>... | server row <table> <pk> <col=value,...> | config <Class.FIELD>=<value> | launch | boot | alarms | fire <n> | notifications | tap <id>");
			break;
		default:
			System.out.println("unknown command; type help");
		}
		TestApp.idle();
	}

	/** A click on a list row's plain view is a click on the row, as a tap would be. */
	private static boolean clickRow(View view) {
		for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
			if (child.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) child.getParent();
				int position = list.getPositionForView(child);
				return list.performItemClick(child, position, list.getItemIdAtPosition(position));
			}
		}
		return false;
	}

	/** Sets what the stand-in server holds (see StandInServer). */
	private void server(String what, String rest) {
		String[] w = rest.split("\\s+", 4);
		switch (what) {
		case "push":
			System.out.println("push message " + StandInServer.pushMessage(w[0], w[1], rest.split("\\s+", 3)[2]));
			break;
		case "message":
			StandInServer.activityMessage(w[0], 1, w[1], w[2], w.length > 3 ? w[3] : "");
			break;
		case "version":
			StandInServer.setVersionTxt(rest);
			break;
		case "www":
			StandInServer.setWwwFile(w[0], rest.split("\\s+", 2)[1]);
			break;
		case "power":
			StandInServer.setPowerCommand(DeviceUtils.getDeviceId(current()), rest);
			break;
		case "state": // the device state the server gives this device and user uid: 0 normal, 1 locked, 2 cleared
			StandInServer.setDeviceState(w[0], ASFApplication.DEVICE_ID, Integer.parseInt(w[1]));
			break;
		case "task": { // task <uid> <task-id> <INSERT|UPDATE|DELETE> <table> <pk> <col=value,...>...
			String[] t = rest.split("\\s+");
			Map<String, String>[] rows = new Map[t.length - 5];
			for (int i = 5; i < t.length; i++) {
				rows[i - 5] = row(t[i]);
			}
			SyncStandIn.addTask(t[0], t[1], t[2], t[3], t[4], rows);
			break;
		}
		case "row": // row <table> <pk> <col=value,...>
			SyncStandIn.putRow(w[0], w[1], row(w[2]));
			break;
		default:
			System.out.println("unknown server command; type help");
		}
	}

	/** A row's columns given as col=value,col=value. */
	private static Map<String, String> row(String columns) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (String column : columns.split(",")) {
			row.put(column.substring(0, column.indexOf('=')), column.substring(column.indexOf('=') + 1));
		}
		return row;
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) current().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private NotificationManager notifications() {
		return (NotificationManager) current().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The dialog shown last over the current screen: one of a covered screen is under it, one of no screen over all. */
	private Dialog shownDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Context owner = dialogs.get(i).getContext();
			while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			if (dialogs.get(i).isShowing() && (owner == current() || !(owner instanceof Activity))) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	/** A view of the shown dialog or of the current screen, by id name or by its text. */
	private View find(String name) {
		Dialog dialog = shownDialog();
		if (dialog != null) {
			View view = find(dialog.getWindow().getDecorView(), name);
			if (view != null) {
				return view;
			}
		}
		return find(current().getWindow().getDecorView(), name);
	}

	private View find(View view, String name) {
		if (view.getId() != View.NO_ID) {
			try {
				if (view.getResources().getResourceEntryName(view.getId()).equals(name)) {
					return view;
				}
			} catch (Exception e) {
				// an id without a name
			}
		}
		if (view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Opens the screens the app started since the last look, oldest first, so the last one is on
	 * top as on a device (a finished splash may still open the shell); false when there was none.
	 */
	private boolean openStarted() throws Exception {
		Deque<Intent> started = new ArrayDeque<Intent>();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			started.push(intent);
		}
		for (Intent next : started) {
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				stack.push(TestApp.start(next));
			} else { // for another app (a viewer, the dialer, the installer...)
				String app = next.getComponent() != null ? next.getComponent().getPackageName() : next.getPackage();
				System.out.println("started: " + next.getAction() + " " + next.getData() + (app == null ? "" : " " + app));
			}
		}
		return !started.isEmpty();
	}

	/** Follows the app into the screens it opens and back, and prints what changed. */
	private void report() throws Exception {
		while (openStarted()) {
		}
		while (current().isFinishing() && stack.size() > 1) {
			Activity done = stack.pop();
			try {
				shadowOf(current()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
			} catch (NullPointerException e) {
				// it was not started for a result (e.g. a splash that the launcher opened)
			}
			TestApp.idle();
		}
		while (results != null && printed < results.size()) {
			PluginResult r = results.get(printed++);
			System.out.println("result: " + PluginResult.StatusMessages[r.getStatus()] + " " + r.getMessage());
		}
		System.out.println("activity: " + current().getClass().getName() + (current().isFinishing() ? " (finished)" : ""));
		if (current() instanceof org.apache.cordova.CordovaActivity) {
			String url = TestApp.lastUrl(current());
			if (url != null && !url.equals(shownUrl)) {
				shownUrl = url;
				System.out.println("loaded: " + url);
				if (!url.startsWith("javascript:")) {
					TestApp.pageFinished(current(), url);
					report();
					return;
				}
			}
		}
		Dialog dialog = shownDialog();
		if (dialog != null) {
			System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
		}
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(shownToast)) {
			shownToast = toast;
			System.out.println("toast: " + toast);
		}
	}

	private String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			sb.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
