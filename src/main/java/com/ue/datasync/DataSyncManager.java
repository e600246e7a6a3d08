/*
 * Sets up and drives background data sync. init stores the upload and download query strings in
 * Constants, loads the stored database version into BoxApplication, creates the work directory and
 * builds a SyncClient with a SampleSyncCallback. retrieve, updateDatabase and syncOfflineData
 * forward to that client and do nothing until init has run. start schedules SyncService through
 * AlarmManager every Constants.TIME_SYNC_INTERVAL milliseconds, and stop or destroy stop the
 * service and cancel the alarm.
 */
package com.ue.datasync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ue.asf.app.ASFApplication;
import com.ue.box.app.BoxApplication;
import com.ue.datasync.dao.SyncSettingDAO;
import com.ue.datasync.sync.SyncClient;
import com.ue.datasync.sync.common.Constants;
import com.ue.datasync.sync.common.SampleSyncCallback;
import com.ue.datasync.sync.common.SyncService;

import java.io.File;

public class DataSyncManager {
	private Context context;

	private SyncClient syncClient;
	private AlarmManager am;
	private PendingIntent alarmSender;

	public DataSyncManager(Context context) {
		super();
		this.context = context;
	}

	public void init() {
		// The default upload and download values are query-string fragments, passed unchanged to
		// init(String, String).
		String uploadUrl = "appBaseAction=1&syncAction=upload";
		String downloadUrl = "appBaseAction=1&syncAction=download";
		init(uploadUrl, downloadUrl);
	}

	public void init(String uploadUrl, String downloadUrl) {
		Constants.DEBUG = true;
		Constants.TEST = false;
		if (Constants.TEST) {
			ASFApplication.USER_ID = "11111";
			Constants.TIME_SYNC_INTERVAL = 10000;
		}
		Constants.UPLOAD_URL = uploadUrl;
		Constants.DOWNLOAD_URL = downloadUrl;

		SyncSettingDAO syncDao = new SyncSettingDAO(context);
		// SyncSettingDAO picks its preferences file by ASFApplication.USER_ID when it is built, so
		// the user must be set before init; a version never stored reads as 0.
		BoxApplication.databaseVersion = syncDao.getDatabaseVersion();

		// Create work directory
		File file = new File(ASFApplication.getWorkDir());
		// mkdirs returns false when the directory already exists; the result is ignored, so
		// repeated init calls are harmless here.
		file.mkdirs();

		syncClient = new SyncClient(context);
		SampleSyncCallback callback = new SampleSyncCallback();
		syncClient.setCallback(callback);
	}

	public void destroy() {
		stop();
	}

	public void retrieve() {
		// syncClient is null until init runs, so calls made before it are silently skipped.
		if (syncClient != null) {
			syncClient.retrieve(Constants.SYNC_TYPE_RETRIEVE);
		}
	}

	public void updateDatabase() {
		if (syncClient != null) {
			syncClient.updateDatabase();
		}
	}

	public void syncOfflineData() {
		if (syncClient != null) {
			syncClient.syncOfflineData();
		}
	}

	public void start() {
			Intent intent = new Intent(context, SyncService.class);
			// Kept in a field so that stop can cancel the same alarm.
			alarmSender = PendingIntent.getService(context, 0, intent, 0);
			long firstTimer = SystemClock.elapsedRealtime();
			am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// Cancelling first drops any alarm already set for this PendingIntent, so calling
			// start twice leaves a single schedule.
			am.cancel(alarmSender);
			// firstTimer is the current elapsed time, so the first run fires at once and then
			// repeats each interval, waking the device if needed.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTimer, Constants.TIME_SYNC_INTERVAL,
					alarmSender);
	}

	public void stop() {
			Intent intent = new Intent(context, SyncService.class);
			context.stopService(intent);
			// am is null when start was never called on this instance; then only the service is
			// stopped.
			if (am != null) {
				am.cancel(alarmSender);
			}
	}

}
