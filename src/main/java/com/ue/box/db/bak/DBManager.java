/*
 * Gives each user a SQLite database file named from DB_NAME, ASFApplication.USER_ID and SUFFIX,
 * whose schema comes from the statements in the db.sql asset on creation and on a VERSION rise.
 * getInstance returns a shared helper, which is rebuilt once after setRecreateFlag. An atomic
 * counter makes only the first openDatabase open a connection and only the matching last
 * closeDatabase close it, so every open needs one close.
 */
package com.ue.box.db.bak;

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
	 * Number of unmatched openDatabase calls; the connection lives while it is above 0.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();
	
	private DBManager(Context context){
		// If USER_ID were 42 the file would be database42.db.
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
	 * 單例化DBManager
	 * @param context
	 * @return
	 */
	public static synchronized DBManager getInstance(Context context) {
		// Later calls return the same helper until setRecreateFlag forces one rebuild.
		if (instance == null) {
			instance = new DBManager(context);
						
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
	private void execSQL(SQLiteDatabase db, String dbCreateFile) {
		InputStream input = null;
		try {
			input = context.getResources().getAssets().open(dbCreateFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Each statement split by SQLUtils.getSQL runs in file order.
		List<String> sqls = SQLUtils.getSQL(input);
		for(String sql : sqls) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {//Upgrade
		clear(db);
		// The schema is rebuilt with clear followed by the creation script.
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
	public synchronized SQLiteDatabase openDatabase(boolean writable) {
		// Only the caller that moves the counter from 0 to 1 chooses writable or read-only; later
		// callers get that same db whatever flag they pass.
		if (mOpenCounter.incrementAndGet() == 1) {
			// Opening new database
			try {
				if (writable) {
					db=getWritableDatabase();//讀寫
					// SQLiteOpenHelper hands back its cached open database here, so write-ahead
					// logging is enabled on the same connection held in db.
					getWritableDatabase().enableWriteAheadLogging();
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
		// Going from 1 to 0 closes db; higher counts leave it open for the remaining callers.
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
