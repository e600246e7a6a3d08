package com.ue.datasync.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.ue.asf.app.ASFApplication;

/**
 * Keeps sync state per user, as DBManager keeps the database: in the private preferences file
 * named by ASFApplication.ID followed by the current USER_ID.
 */
public class SyncSettingDAO {
	private static final String LAST_SYNC_TIME = "LAST_SYNC_TIME";
	private static final String DATABASE_VERSION = "DATABASE_VERSION";
	private SharedPreferences preferences;
	
	public SyncSettingDAO(Context context) {
		preferences = context.getSharedPreferences(ASFApplication.ID + ASFApplication.USER_ID, Context.MODE_PRIVATE);
	}
	
	
	
	public String getLastSyncTime() {
		// The value is "0" when no sync time has been stored.
		return preferences.getString(LAST_SYNC_TIME, "0");
	}

	public void setLastSyncTime(String lastSyncTime) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(LAST_SYNC_TIME, lastSyncTime);
		// commit writes synchronously, so the value is saved before this returns.
		editor.commit();
	}
	
	public float getDatabaseVersion() {
		return preferences.getFloat(DATABASE_VERSION, 0);
	}
	
	public void setDatabaseVersion(float version) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putFloat(DATABASE_VERSION, version);
		editor.commit();
	}
}
