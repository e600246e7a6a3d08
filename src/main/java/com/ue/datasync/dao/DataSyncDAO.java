/*
 * Applies one Action, which supplies a table, values, where clause and where args, to SQLite as an
 * update, insert, delete or existence check. Each write has one form that takes an already open
 * SQLiteDatabase, so a caller can run several on one connection, and one form that opens the
 * database through the shared DBManager, delegates, and closes it in finally. Failures are logged
 * and come back as false rather than as exceptions.
 */
package com.ue.datasync.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ue.box.db.DBManager;
import com.ue.datasync.entity.db.Action;
import com.ue.datasync.util.LogUtil;
import com.ue.datasync.util.Utils;

public class DataSyncDAO {

	private DBManager dbManager;
	
	public DataSyncDAO(Context context) {
		dbManager = DBManager.getInstance(context);
	}
	
	/**
	 * Stays -1 only when the update throws; otherwise it holds the number of rows changed.
	 */
	public boolean update(SQLiteDatabase db, Action action) {
		int result = -1;
		
		
		String table = action.getTable();
		ContentValues values = action.getValues();
		String whereClause = action.getWhereClause();
		String[] whereArgs = action.getWhereArgs();
		try {
			result = db.update(table, values, whereClause, whereArgs);
		} catch (Exception e) {
			LogUtil.printLog(Utils.getStackTraceString(e));
			e.printStackTrace();
		}
		
		// A where clause matching no rows gives 0 and still returns true; only an exception yields
		// false.
		return result >= 0;
	}
	
	public boolean update(Action action) {
		boolean result = false;
		try {
			SQLiteDatabase db = dbManager.openDatabase();
			result = update(db, action);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs in finally so each open through DBManager is followed by a close, even when the
			// update fails.
			dbManager.closeDatabase();
		}
		return result;
	}
	
	public boolean insert(SQLiteDatabase db, Action action) {
		long result = -1;
		ContentValues values = new ContentValues();
		values.putAll(action.getPrimaryValues());
		// Values are added after the primary values, so a column present in both takes the value
		// from getValues.
		values.putAll(action.getValues());
		try {
			// insertOrThrow throws on a constraint failure; the catch leaves result at -1, which
			// returns false.
			result = db.insertOrThrow(action.getTable(), null, values);
		} catch (Exception e) {
			LogUtil.printLog(Utils.getStackTraceString(e));
			e.printStackTrace();
		}
		return result > -1;
	}
	
	public boolean insert(Action action) {
		boolean result = false;
		try {
			SQLiteDatabase db = dbManager.openDatabase();
			result = insert(db, action);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase();
		}
		return result;
	}
	
	public boolean delete(SQLiteDatabase db, Action action) {
		int result = -1;
		String table  = action.getTable();
		String where = action.getWhereClause();
		String[] values = action.getWhereArgs();
		try {
			result = db.delete(table, where, values);
		} catch (Exception e) {
			LogUtil.printLog(Utils.getStackTraceString(e));
			e.printStackTrace();
		}
		// As with update, deleting zero rows still counts as success.
		return result >=0;
	}
	
	public boolean delete(Action action) {
		boolean result = false;
		try {
			SQLiteDatabase db = dbManager.openDatabase();
			result = delete(db, action);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbManager.closeDatabase();
		}
		return result;
	}
	
	public boolean isExist(SQLiteDatabase db, Action action) {
		boolean result = false;
		String table = action.getTable();
		String selection = action.getWhereClause();
		String[] values = action.getWhereArgs();
		try {
			// Fetches all columns only to learn whether any row matches the where clause.
			Cursor cursor = db.query(table, null, selection, values, null,
					null, null);
			// Breaks after the first row, so this acts as a single check for at least one match.
			while (cursor.moveToNext()) {
				result = true;
				break;
			}
			cursor.close();
		} catch (Exception e) {
			LogUtil.printLog(Utils.getStackTraceString(e));
			e.printStackTrace();
		}
		
		
		return result;
	}
}
