/*
 * Opens one SQLite file whose schema comes from the asset scripts: onCreate runs each line of
 * db.sql as a statement, and onUpgrade runs drop.sql and then onCreate again. openDatabase and
 * closeDatabase share one cached SQLiteDatabase and a counter. Only the first open actually opens
 * the database, and only the close that brings the counter back to zero closes it. Callers should
 * therefore pair every openDatabase with exactly one closeDatabase.
 */
package com.ue.asf.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ue.asf.util.FileHelper;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import xsf.util.Log;

/**
 * 基于 SQLiteOpenHelper 的数据库帮助类，建表与升级语句从 assets 中的 db.sql / drop.sql 读取。
 */
public class ASFSQLiteOpenHelper extends SQLiteOpenHelper {
	protected static String TAG = ASFSQLiteOpenHelper.class.getSimpleName();
	/**
	 * Shared instance handed out by getInstance; newInstance replaces it on every call.
	 */
	protected static ASFSQLiteOpenHelper instance;
	protected static final int VERSION = 5;
	public static final String DEFAULT_DATA_BASE_NAME = "database.sqlite";
	
	protected SQLiteDatabase sqliteDatabase = null;
	protected Context context = null;
	/**
	 * Number of open calls without a matching close. For example, open, open, close leaves it at
	 * 1, so the database stays open.
	 */
	private AtomicInteger openCount = new AtomicInteger();
	
	protected ASFSQLiteOpenHelper(Context context) {
		super(context, DEFAULT_DATA_BASE_NAME, null, VERSION);
		this.context = context;
	}
	
	public ASFSQLiteOpenHelper(Context context, String name) {
		super(context, name, null, VERSION);
		this.context = context;
	}
	
	/**
	 * 单例模式
	 */
	public static synchronized ASFSQLiteOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = newInstance(context);
		}
		return instance;
	}
	
	public static synchronized ASFSQLiteOpenHelper newInstance(Context context) {
		instance = new ASFSQLiteOpenHelper(context);
		return instance;
	}
	
	public void onCreate(SQLiteDatabase db) {
		List<String> commands = FileHelper.getAssetsLineSeparatedStrings(
				context, "db.sql");
		if (commands != null && commands.size() > 0) {
			for (String command : commands) {
				db.execSQL(command);
			}
		}
	}
	
	/**
	 * Any version change drops and recreates everything through the two scripts, so data in the
	 * tables is not carried over from oldVersion.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		List<String> commands = FileHelper.getAssetsLineSeparatedStrings(
				context, "drop.sql");
		if (commands != null && commands.size() > 0) {
			for (String command : commands) {
				db.execSQL(command);
			}
		}
		onCreate(db);
	}
	
	/**
	 * 打开数据库，默认可写
	 */
	public synchronized SQLiteDatabase openDatabase() {
		return openDatabase(true);
	}
	
	/**
	 * 打开数据库
	 */
	public synchronized SQLiteDatabase openDatabase(boolean writable) {
		// Only the call that moves the count from 0 to 1 picks a readable or writable handle.
		// Later calls get the same handle, whatever their writable flag is.
		if (openCount.incrementAndGet() == 1) {
			try {
				if (writable)
					sqliteDatabase = getWritableDatabase();
				else
					sqliteDatabase = getReadableDatabase();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				Log.e(e);
			}
		}
		return sqliteDatabase;
	}
	
	/**
	 * 关闭数据库
	 */
	public synchronized void closeDatabase() {
		if (openCount.decrementAndGet() == 0) {
			if (sqliteDatabase != null) {
				try {
					sqliteDatabase.close();
				} catch (Exception e) {
					Log.e(e);
				}
			}
		}
	}
}
