/*
 * Reads and maintains the S_TASK sync queue and writes finished tasks to S_TASK_HISTORY, all
 * through the shared DBManager. Each method opens the database, runs one statement and closes it
 * in finally. getItemFromCursor maps rows to SyncItem by column name, so every query here selects
 * the same ten columns. getNextItem, insertSyncHistory, deleteItem and updateFailTask each act on
 * one task identified by ID. Errors are printed and become null, empty, zero or false results.
 */
package com.ue.datasync.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ue.box.db.DBManager;
import com.ue.datasync.entity.SyncItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import xsf.util.DateHelper;

public class TaskDAO {
	/**
	 * Status value written into every history row.
	 */
	public static final int TASK_STATUS_SYNCED = 1;
	private DBManager dbManager;

	public TaskDAO(Context context) {
		dbManager = DBManager.getInstance(context);
	}

	public SyncItem getNextItem() {
		SyncItem result = null;
		// Oldest CREATE_TIME first, ties broken by the latest LAST_SYNC_TIME, with times compared
		// as stored; LIMIT 0 , 1 returns at most one row, so an empty queue gives null.
		String sql = "SELECT ID,USER_ID,DEVICE_ID,OPERATION,STATUS, SYNC_INFO,SYNC_TIMES,LAST_SYNC_TIME,CREATE_TIME,RECEIVE_TIME FROM S_TASK ORDER BY CREATE_TIME ASC , LAST_SYNC_TIME DESC  LIMIT 0 , 1";
		try {
			SQLiteDatabase db = dbManager.openDatabase();
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				result = getItemFromCursor(cursor);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase();
		}

		return result;
	}

	public boolean hasNext() {
		int count = 0;
		String sql = "SELECT COUNT(ID) FROM S_TASK";
		try {
			SQLiteDatabase db = dbManager.openDatabase();
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase();
		}

		// hasNext counts rows in SQL, while getCount loads every row into a list to get the same
		// number.
		return count > 0;
	}

	public List<SyncItem> getAll() {
		String sql = "SELECT ID,USER_ID,DEVICE_ID,OPERATION,STATUS, SYNC_INFO,SYNC_TIMES,LAST_SYNC_TIME,CREATE_TIME,RECEIVE_TIME FROM S_TASK ORDER BY CREATE_TIME";
		return getAll(sql, null);
	}
	
	public List<SyncItem> getSyncItemByCount(int count) {
		// count is joined into the SQL, so 5 gives the five oldest tasks; in SQLite a negative
		// limit means no limit.
		String sql = "SELECT ID,USER_ID,DEVICE_ID,OPERATION,STATUS, SYNC_INFO,SYNC_TIMES,LAST_SYNC_TIME,CREATE_TIME,RECEIVE_TIME FROM S_TASK ORDER BY CREATE_TIME LIMIT " + count;
		return getAll(sql, null);
	}

	public int getCount() {
		List<SyncItem> result = getAll();
		return result != null ? result.size() : 0;
	}

	public List<SyncItem> getAll(String sql, String[] args) {
		List<SyncItem> result = new ArrayList<SyncItem>();

		try {
			SQLiteDatabase db = dbManager.openDatabase();
			// args bind any ? placeholders in sql and may be null when there are none.
			Cursor cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				SyncItem item = getItemFromCursor(cursor);
				// If mapping a row throws, the items already added stay in the returned list.
				result.add(item);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase();
		}

		return result;
	}

	private SyncItem getItemFromCursor(Cursor cursor) {
		SyncItem item = new SyncItem();
		// getColumnIndex returns -1 for a column the query did not select, which makes the
		// following get call fail.
		item.setId(cursor.getString(cursor.getColumnIndex("ID")));
		item.setUserId(cursor.getString(cursor.getColumnIndex("USER_ID")));
		item.setDeviceId(cursor.getString(cursor.getColumnIndex("DEVICE_ID")));
		item.setOperation(cursor.getString(cursor.getColumnIndex("OPERATION")));
		item.setStatus(cursor.getInt(cursor.getColumnIndex("STATUS")));
		item.setSyncInfo(cursor.getString(cursor.getColumnIndex("SYNC_INFO")));
		item.setSyncTimes(cursor.getInt(cursor.getColumnIndex("SYNC_TIMES")));
		item.setLastSyncTime(cursor.getString(cursor.getColumnIndex("LAST_SYNC_TIME")));
		item.setCreateTime(cursor.getString(cursor.getColumnIndex("CREATE_TIME")));
		item.setReceiveTime(cursor.getString(cursor.getColumnIndex("RECEIVE_TIME")));
		return item;
	}

	public boolean deleteItem(String id) {
		int result = 0;
		try {
			SQLiteDatabase db = dbManager.openDatabase();
			result = db.delete("S_TASK", "ID = ?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase();
		}

		// True only when at least one row with that ID was deleted.
		return result > 0;
	}

	public boolean insertSyncHistory(SyncItem item) {
		long value = -1;
		try {
			SQLiteDatabase db = dbManager.openDatabase();
			ContentValues values = new ContentValues();
			values.put("ID", item.getId());
			values.put("USER_ID", item.getUserId());
			values.put("DEVICE_ID", item.getDeviceId());
			values.put("OPERATION", item.getOperation());
			// STATUS is always TASK_STATUS_SYNCED here, whatever the item's own status was.
			values.put("STATUS", TASK_STATUS_SYNCED);
			values.put("SYNC_INFO", item.getSyncInfo());
			values.put("SYNC_TIMES", item.getSyncTimes());
			values.put("LAST_SYNC_TIME", item.getLastSyncTime());
			values.put("CREATE_TIME", item.getCreateTime());
			values.put("RECEIVE_TIME", item.getReceiveTime());
			// SQLiteDatabase.insert returns -1 on failure instead of throwing, which the check
			// below turns into false.
			value = db.insert("S_TASK_HISTORY", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase();
		}
		return value >= 0;
	}
	
	public void updateFailTask(SyncItem item) {
		try {
			SQLiteDatabase db = dbManager.openDatabase();
			ContentValues values = new ContentValues();
			// The new count comes from the in-memory item: an item read with SYNC_TIMES 2 writes
			// 3, whatever the row holds now.
			values.put("SYNC_TIMES", item.getSyncTimes() + 1);
			values.put("LAST_SYNC_TIME",
					DateHelper.formatDateTime(new Date()));
			// The number of rows updated is not checked, so an unknown ID passes silently.
			db.update("S_TASK", values, "ID = ?",
					new String[] { item.getId() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase();
		}
	}
}
