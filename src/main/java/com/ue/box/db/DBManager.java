/*
 * Opens one SQLite database per user, naming the file from DB_NAME, ASFApplication.USER_ID and
 * SUFFIX, and builds its schema by running the statements in the db.sql asset when the file is
 * created or VERSION rises. Callers take the shared helper from getInstance and pair each
 * openDatabase with one closeDatabase. An atomic counter opens the connection for the first caller
 * and closes it only when the last caller releases it. setRecreateFlag or destory makes the next
 * getInstance build a new helper.
 */
package com.ue.box.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ue.asf.app.ASFApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DBManager extends SQLiteOpenHelper{
	private static String TAG = DBManager.class.getSimpleName();
	private static final String DB_NAME = "database";
	private final static String DB_CREATE_FILE = "db.sql";
	private final static String DB_CREATE_FILE_TEST = "db_test.sql";
	private static final int VERSION = 2;// 資料庫版本
	private static boolean recreateFlag=false;
	private static DBManager instance;//dbmanger單例化
	private static final String SUFFIX=".db";
	/** 本地資料夾路徑 */
	public static String DB_PATH = "";
	
	private SQLiteDatabase db;
	private Context context;
	/**
	 * Count of openDatabase calls not yet matched by closeDatabase; db is closed only when it
	 * falls back to 0.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();
	
	private DBManager(Context context){
		// If USER_ID were 42 the file would be database42.db, so each user id gets its own
		// database file.
		super(context,DB_NAME+ASFApplication.USER_ID+SUFFIX,null,VERSION);
		this.context = context;
	}
	
	private void initDataBase(){
	}
	/**
	 * 確認資料庫是否打開
	 * @return
	 */
	public boolean dbIsOpen() {
		return db.isOpen();
	}
	
	/**
	 * 釋放資料庫
	 */
	public static void destory() {
		instance=null;
	}

	/**
	 * 單例化DBManager
	 * @param context
	 * @return
	 */
	public static synchronized DBManager getInstance(Context context) {
		// A helper is built on the first call or once after setRecreateFlag, so a changed USER_ID
		// can take effect; otherwise the existing one is returned.
		if (instance == null) {
			instance = new DBManager(context);
			Log.e("DBManagerMessage", ASFApplication.USER_ID);
						
		}else if(recreateFlag){
			instance = new DBManager(context);
			recreateFlag=false;
		}
		return instance;
	}
	/**
	 * 改變DBManger枚舉值
	 */
	public static void setRecreateFlag(){
		 recreateFlag=true;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {//Create
		execSQL(db, DB_CREATE_FILE);
	}
	
	/**
	 * 執行db sql
	 * @param db
	 * @param dbCreateFile
	 */
	private void execSQL(SQLiteDatabase db, String dbCreateFile) {
		InputStream input = null;
		try {
			input = context.getResources().getAssets().open(dbCreateFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Statements run in file order, so later ones can use tables made by earlier ones.
		List<String> sqls = SQLUtils.getSQL(input);
		for(String sql : sqls) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {//Upgrade
		// A version change rebuilds the schema by running clear and then the same db.sql script as
		// a fresh install.
		clear(db);
		onCreate(db); //重新创建新的static table结构
	}
	
	private void clear(SQLiteDatabase db) {
	}

	/**
	 * 同步打開資料庫
	 * @return
	 */
	public synchronized SQLiteDatabase openDatabase() {
		return openDatabase(true);
	}
	/**
	 * 打開資料庫
	 * @return
	 */
	private synchronized SQLiteDatabase openDatabase(boolean writable) {
		// The first caller moves the counter from 0 to 1 and opens the database; a second moves it
		// to 2 and shares the same db.
		if (mOpenCounter.incrementAndGet() == 1) {
			// Opening new database
			try {
				if (writable) {
					db=getWritableDatabase();//讀寫
					db.enableWriteAheadLogging();
					Log.i("openDatabase", mOpenCounter.get() + "-----openDatabase");
				}
				else {
					db=getReadableDatabase();//唯讀
				}
				
				
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
		return db;
	}
	
	/**
	 * 關閉資料庫
	 */
	public synchronized void closeDatabase() {
		Log.i("closeDatabase", mOpenCounter.get() + "-----closeDatabase");
		// From 2 to 1 the connection stays open; from 1 to 0 it is closed, so one close too many
		// shuts it for callers still using it.
		if (mOpenCounter.decrementAndGet() == 0) {
			// Closing database
			closeDB();

		}
	}
	/**
	 * db不為空時就關閉
	 */
	private void closeDB() {
		
		if (db != null) {
			try {
				db.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
