/*
 * Robolectric tests for data sync. Before each test a fresh user id is signed in, the database
 * manager is reset, the sync manager is re-initialised and the shell is launched; the test then
 * waits until the start-up update has created T_NOTICE and recorded version 1.1. Server data is
 * staged through SyncStandIn and StandInServer, and sync is triggered through the DataSync plugin,
 * the alarm-started SyncService or the sync clients directly. Effects are checked by counting
 * rows, and because sync runs on other threads, expect and TestApp.await poll a query until it
 * matches. Every open of the database here is paired with a close.
 */
package com.ue.datasync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.telephony.TelephonyManager;

import com.ue.asf.app.ASFApplication;
import com.ue.box.TestApp;
import com.ue.box.app.BoxApplication;
import com.ue.box.db.DBManager;
import com.ue.datasync.dao.SyncSettingDAO;
import com.ue.datasync.entity.SyncResult;
import com.ue.datasync.sync.SyncClient;
import com.ue.datasync.sync.common.SyncService;
import com.ue.datasync.sync.database.DatabaseSyncClient;
import com.ue.datasync.sync.download.DataDownloadClient;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import standin.SyncStandIn;

@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {
	private Application app;
	private String user;
	private Activity shell;

	/** A signed-in user starts the app; the database update at start creates T_NOTICE. */
	@Before
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// A new id per test gives a new database file, because the file name is built from the
		// user id.
		user = "u" + System.nanoTime();
		ASFApplication.USER_ID = user;
		// As on Android 10 and later, the app may not read the IMEI.
		shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		// Statics outlive the app of an earlier test: open this user's database afresh.
		DBManager.destory();
		// Re-initialised after destory so sync works against this user's newly opened database.
		BoxApplication.syncManager.init();
		shell = TestApp.launch(null);
		// The update creates the table first and records the version after it.
		TestApp.await(5000, () -> count("SELECT COUNT(*) FROM sqlite_master WHERE name = 'T_NOTICE'") == 1
				&& new SyncSettingDAO(app).getDatabaseVersion() == 1.1f);
	}

	@After
	public void signOut() {
		ASFApplication.USER_ID = null;
		// Closed after each test so that the next user's id opens its own file.
		DBManager.destory();
	}

	@Test
	public void databaseIsUpdatedAtStart() {
		assertEquals(1, count("SELECT COUNT(*) FROM sqlite_master WHERE name = 'T_NOTICE'"));
		// Delta 0: the stored version must equal 1.1f exactly.
		assertEquals(1.1f, new SyncSettingDAO(app).getDatabaseVersion(), 0);
	}

	@Test
	public void signInOpensThatUsersDatabaseAndUpdatesIt() throws Exception {
		String other = "p" + System.nanoTime();
		// Changing USER_ID through the Store plugin switches DBManager to that user's file, which
		// is then updated just as at start.
		TestApp.exec(shell, "Store", "set", "[\"USER_ID\",\"" + other + "\"]", 5000);

		assertEquals("database" + other + ".db", DBManager.getInstance(app).getDatabaseName());
		expect(1, "SELECT COUNT(*) FROM sqlite_master WHERE name = 'T_NOTICE'");
		TestApp.await(5000, () -> new SyncSettingDAO(app).getDatabaseVersion() == 1.1f);
		assertEquals(1.1f, new SyncSettingDAO(app).getDatabaseVersion(), 0);
	}

	@Test
	public void dataSyncAnswersWithTheRetrievedRows() throws Exception {
		// One server row keyed by ID; dataSync answers OK with its done text once the row is in
		// the local table, and the last sync time is no longer "0".
		SyncStandIn.putRow("T_NOTICE", "ID", row("ID", "r1", "TITLE", "开学通知"));

		List<PluginResult> results = TestApp.exec(shell, "DataSync", "dataSync", "[]", 5000);

		assertEquals(PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
		assertEquals("同步完成", results.get(0).getStrMessage());
		assertEquals(1, count("SELECT COUNT(*) FROM T_NOTICE WHERE ID = 'r1' AND TITLE = '开学通知'"));
		assertNotEquals("0", new SyncSettingDAO(app).getLastSyncTime());
	}

	@Test
	public void backgroundSyncAppliesTheQueuedTasks() throws Exception {
		TestApp.exec(shell, "DataSync", "dataSync", "[]", 5000);
		SyncStandIn.addTask(user, "k1", "INSERT", "T_NOTICE", "ID", row("ID", "b1", "TITLE", "a"));

		// The alarm DataSyncManager.start set goes off.
		AlarmManager alarms = app.getSystemService(AlarmManager.class);
		// The next scheduled alarm's pending intent is unwrapped and handed to a newly built
		// SyncService, as the alarm going off would do; the queued task is then applied and
		// removed from the queue.
		Robolectric.buildService(SyncService.class, shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent())
				.create().startCommand(0, 1);
		expect(1, "SELECT COUNT(*) FROM T_NOTICE WHERE ID = 'b1'");
		assertEquals(0, SyncStandIn.queued(user));
	}

	@Test
	public void uploadAppliesTheServerTasksInBatches() throws Exception {
		// Three tasks insert d1 and d2, update d2 and delete d1; only when they are applied in
		// that order does the table end with just d2 under the new title, which the single query
		// checks.
		SyncStandIn.addTask(user, "k1", "INSERT", "T_NOTICE", "ID", row("ID", "d1", "TITLE", "a"), row("ID", "d2", "TITLE", "b"));
		SyncStandIn.addTask(user, "k2", "UPDATE", "T_NOTICE", "ID", row("ID", "d2", "TITLE", "c"));
		SyncStandIn.addTask(user, "k3", "DELETE", "T_NOTICE", "ID", row("ID", "d1"));

		// A wait of 0 returns at once; expect polls for the effect.
		TestApp.exec(shell, "DataSync", "upload", "[]", 0);
		expect(1, "SELECT COUNT(*) FROM T_NOTICE WHERE ID = 'd2' AND TITLE = 'c' AND NOT EXISTS (SELECT 1 FROM T_NOTICE WHERE ID = 'd1')");
		assertEquals(0, SyncStandIn.queued(user));
	}

	@Test
	public void uploadSendsTheOfflineChanges() throws Exception {
		queueOfflineChange("t1", "<Row><ID>n1</ID></Row>");

		TestApp.exec(shell, "DataSync", "upload", "[]", 0);
		// The history row keeps the task id, the user id plus the suffix, and the task leaves
		// S_TASK.
		expect(1, "SELECT COUNT(*) FROM S_TASK_HISTORY WHERE ID = '" + user + "t1'");
		assertEquals(0, count("SELECT COUNT(*) FROM S_TASK"));
		// Filtered by this change's id, so only its record is examined; the sent SYNC_INFO is
		// wrapped in a Root element.
		Map<String, String> sent = SyncStandIn.uploads().stream().filter(u -> u.get("ID").equals(user + "t1")).findFirst().get();
		assertEquals("<Root><Row><ID>n1</ID></Row></Root>", sent.get("SYNC_INFO"));
		assertEquals("INSERT", sent.get("OPERATION"));
	}

	@Test
	public void anUploadTheServerRefusesStaysQueuedAndCounted() throws Exception {
		// The SYNC_INFO closes Row without closing ID, so it is not well-formed; the task stays in
		// S_TASK with one attempt counted and a time stamped, and no history row is written.
		queueOfflineChange("t1", "<Row><ID>n1</Row>");

		TestApp.exec(shell, "DataSync", "upload", "[]", 0);

		expect(1, "SELECT COUNT(*) FROM S_TASK WHERE SYNC_TIMES = 1 AND LAST_SYNC_TIME IS NOT NULL");
		assertEquals(0, count("SELECT COUNT(*) FROM S_TASK_HISTORY"));
	}

	@Test
	public void syncingTwiceInQuickSuccessionSendsAChangeOnce() throws Exception {
		queueOfflineChange("t2", "<Row><ID>n2</ID></Row>");

		SyncClient client = new SyncClient(app);
		// Two calls back to back: the change is moved to history once, and after that the test
		// waits up to a second for a second send before asserting there was only one.
		client.syncOfflineData();
		client.syncOfflineData();
		expect(1, "SELECT COUNT(*) FROM S_TASK_HISTORY WHERE ID = '" + user + "t2'");
		TestApp.await(1000, () -> sent(user + "t2") > 1);
		assertEquals(1, sent(user + "t2"));
	}

	@Test
	public void answersThatCannotBeReadAreReportedAsFailures() throws Exception {
		List<Object> results = new ArrayList<Object>();
		DatabaseSyncClient client = new DatabaseSyncClient(app);
		client.addObserver((o, result) -> results.add(result));
		// A version answer that is not a JSON object makes sync(1) report exactly one failed
		// SyncResult; the text is reset in finally even if sync throws.
		StandInServer.setVersionTxt("1.2"); // a bare number, not a JSON object
		try {
			client.sync(1);
		} finally {
			StandInServer.setVersionTxt(null);
		}
		assertEquals(1, results.size());
		assertFalse(((SyncResult) results.get(0)).isSuccess());

		// With nothing listening at the base URL, dataSync still answers within the wait, with
		// ERROR.
		ASFApplication.SERVER_BASE_URL = "http://127.0.0.1:1/app/"; // no server answers there
		List<PluginResult> answers = TestApp.exec(shell, "DataSync", "dataSync", "[]", 5000);
		assertEquals(PluginResult.Status.ERROR.ordinal(), answers.get(0).getStatus());
	}

	@Test
	public void aTaskThatCannotBeAppliedStaysQueuedAndIsReportedOnce() {
		// A task for a table that does not exist: sync(2) reports one failure, and the task is
		// still in the queue afterwards.
		SyncStandIn.addTask(user, "k1", "INSERT", "T_MISSING", "ID", row("ID", "x"));
		List<Object> results = new ArrayList<Object>();
		DataDownloadClient client = new DataDownloadClient(app);
		client.addObserver((o, result) -> results.add(result));

		client.sync(2);

		assertEquals(1, results.size());
		assertFalse(((SyncResult) results.get(0)).isSuccess());
		assertEquals(1, SyncStandIn.queued(user));
	}

	/** An offline change as the page queues it for upload. */
	private void queueOfflineChange(String id, String syncInfo) {
		ContentValues task = new ContentValues();
		task.put("ID", user + id);
		task.put("USER_ID", user);
		task.put("OPERATION", "INSERT");
		task.put("SYNC_INFO", syncInfo);
		task.put("CREATE_TIME", "2026-12-16 08:00:00");
		DBManager.getInstance(app).openDatabase().insert("S_TASK", null, task);
		DBManager.getInstance(app).closeDatabase();
	}

	/** How many times the stand-in server received the upload of the offline change with this id. */
	private static long sent(String id) {
		// Counts the records with this exact id among everything received.
		return SyncStandIn.uploads().stream().filter(u -> id.equals(u.get("ID"))).count();
	}

	/**
	 * Arguments alternate column name and value and keep their order; with an odd count the last
	 * pairs[i + 1] is past the end and throws.
	 */
	private static Map<String, String> row(String... pairs) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			row.put(pairs[i], pairs[i + 1]);
		}
		return row;
	}

	/** Waits for the sync threads until the query counts n, and checks it. */
	private void expect(int n, String sql) throws InterruptedException {
		TestApp.await(5000, () -> count(sql) == n);
		// Asserts after polling, so a timed-out wait still fails with the expected and actual
		// counts.
		assertEquals(n, count(sql));
	}

	private int count(String sql) {
		DBManager manager = DBManager.getInstance(app);
		// COUNT always returns one row, so moveToFirst lands on it; the cursor is closed by
		// try-with-resources before finally closes the database.
		try (Cursor cursor = manager.openDatabase().rawQuery(sql, null)) {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			manager.closeDatabase();
		}
	}
}
