/*
 * Unbound service that, on each start command, runs an offline-data sync through one SyncClient
 * made in onCreate, provided syncing is enabled and a user id is set.
 */
package com.ue.datasync.sync.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ue.asf.app.ASFApplication;
import com.ue.datasync.sync.SyncClient;

import xsf.util.StringHelper;

/**
 *  后台同步服务：DataSyncManager.start 的定时器每次启动时，上传并下载离线数据。
 *  只保留一个 SyncClient，同一时刻只运行一次同步。
 */
public class SyncService extends Service {
	private SyncClient syncClient;

	@Override
	public void onCreate() {
		super.onCreate();
		syncClient = new SyncClient(this);
		syncClient.setCallback(new SampleSyncCallback());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 用户登录后才同步
		if (Constants.ENABLE_SYNC_DATA && StringHelper.isNotNullAndEmpty(ASFApplication.USER_ID)) {
			syncClient.syncOfflineData();
		}
		// The system does not restart the service after killing it; each sync needs a new start
		// request.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
