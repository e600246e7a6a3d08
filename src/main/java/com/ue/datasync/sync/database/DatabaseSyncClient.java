/*
 * Upgrades the local SQLite schema from SQL scripts supplied by the server. sync compares a server
 * version from getVersion with BoxApplication.databaseVersion. It then downloads an XML document
 * of versioned SQL blocks, parses it with DatabaseXMLParser and sorts the blocks ascending with
 * DatabaseVersionComparator. Each newer block is applied through doSync in its own transaction.
 * After each block succeeds, both the in-memory version and the stored version advance, so a later
 * run resumes after the last applied block.
 */
package com.ue.datasync.sync.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ue.asf.util.JSONHelper;
import com.ue.box.app.BoxApplication;
import com.ue.box.db.DBManager;
import com.ue.box.db.SQLUtils;
import com.ue.datasync.dao.SyncSettingDAO;
import com.ue.datasync.entity.DatabaseVersionItem;
import com.ue.datasync.entity.SyncResult;
import com.ue.datasync.sync.common.BaseDataSync;
import com.ue.datasync.sync.common.Constants;
import com.ue.datasync.sync.common.NetworkClient;
import com.ue.datasync.util.LogUtil;
import com.ue.datasync.util.Utils;

import java.io.Reader;
import java.io.StringReader;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xsf.Value;
import xsf.util.StringHelper;

public class DatabaseSyncClient extends BaseDataSync {
	private DBManager dbManager;
	private Context context;
	/**
	 * Server version from the latest getVersion call; it starts at -1 and keeps its earlier value
	 * when Constants.GET_DATABASE_VERSION is off.
	 */
	private float newVersion = -1;

	public DatabaseSyncClient(Context context) {
		this.context = context;
		dbManager = DBManager.getInstance(this.context);
	}

	@Override
	public void sync(Object arg) {
		// An Integer argument replaces the sync type that is echoed back in every SyncResult; any
		// other argument keeps SYNC_TYPE_DATABASE.
		int syncType=Constants.SYNC_TYPE_DATABASE;
		if(arg instanceof Integer){
			syncType=(Integer)arg;
		}
		if(Constants.GET_DATABASE_VERSION){
			newVersion = getVersion(syncType);
			if (Float.isNaN(newVersion)) {
				// getVersion has reported the failure
				return;
			}
		}
		// A -1 from getVersion (empty reply, or a missing or unreadable field) goes to the else
		// branch whenever the local version is -1 or higher, and that branch still ends in a
		// success result.
		if (newVersion > BoxApplication.databaseVersion) {
			try {
				SQLiteDatabase db = dbManager.openDatabase();
				String content = NetworkClient
						.getDatabaseUpdateString(context);
				if (StringHelper.isNotNullAndEmpty(content)) {
					Reader r = new StringReader(content);
					DatabaseXMLParser xmlParser = new DatabaseXMLParser(r);
					@SuppressWarnings("unchecked")
					List<DatabaseVersionItem> databaseItemList = (List<DatabaseVersionItem>) xmlParser
							.parseXML();
					// The parser keeps document order, so sorting ascending applies blocks oldest
					// first; for example 1.2, 1.1 becomes 1.1, 1.2, and 1.2 then runs against the
					// schema that 1.1 produced.
					Collections.sort(databaseItemList,
							new DatabaseVersionComparator());
					for (DatabaseVersionItem item : databaseItemList) {
						// This is checked against the live version, which rises as blocks succeed,
						// so a second block carrying an already applied version such as 1.1 is
						// skipped.
						if (item.getVersion() > BoxApplication.databaseVersion) {
							List<String> sqlList = SQLUtils.getSQL(item
									.getData());
							boolean success = doSync(db, sqlList);
							if (success) {
								// The version is saved after each block, so a failure in a later
								// block leaves the earlier upgrades recorded.
								BoxApplication.databaseVersion = item.getVersion();
								SyncSettingDAO dao = new SyncSettingDAO(context);
								dao.setDatabaseVersion(BoxApplication.databaseVersion);
								String logContent = "数据库版本号为:"
										+ BoxApplication.databaseVersion
										+ ",升级成功,执行SQL数:" + sqlList.size();
								LogUtil.printLog(logContent);
							} else {
								String logContent = "数据库版本号为:"
										+ BoxApplication.databaseVersion
										+ ",目标版本号为:" + newVersion
										+ ",当前执行版本号:" + item.getVersion()
										+ ",升级失败,停止后续版本更新";
								LogUtil.printLog(logContent);
								notifyObservers(new SyncResult(false, logContent, syncType));
								// Returning skips the remaining blocks and the success result; the
								// finally still closes the database.
								return;
							}
						}
					}
				}
			} catch (Exception ex) {
				SyncResult result = new SyncResult(false, ex.toString(),syncType);
				notifyObservers(result);
				ex.printStackTrace();
				return;
			} finally {
				// Runs on every exit from the try, including the early failure return inside the
				// loop.
				dbManager.closeDatabase();
			}
		}else{
            LogUtil.printLog("未发现数据库版本更新.当前版本:"+BoxApplication.databaseVersion+",服务器版本:"+newVersion);
        }
		SyncResult result = new SyncResult(true, "ok",syncType);
		notifyObservers(result);
	}

	/**
	 * Runs every statement of one block inside a single transaction, logging failures without
	 * stopping. The transaction is marked successful only when no statement threw; otherwise
	 * endTransaction rolls back the whole block. For example, with three statements where the
	 * second fails, the third still runs, none of the three are kept, and false makes sync stop.
	 */
	private boolean doSync(SQLiteDatabase db, List<String> sqlList) {
		String strSql = "";
		// 标记是否有SQL执行异常
		int errorCount = 0;
		db.beginTransaction();
		for (String sql : sqlList) {
			try {
				strSql += (sql + "\n");
				db.execSQL(sql);
			} catch (Exception ex) {
				errorCount++;
				LogUtil.printLog(Utils.getStackTraceString(ex));
			}
		}
		LogUtil.printLog("执行SQL:" + strSql);
		if (errorCount == 0) {
			db.setTransactionSuccessful();
		} else {
			LogUtil.printLog("数据库升级出错,错误SQL数:" + errorCount);
		}
		db.endTransaction();
		return errorCount == 0;
	}

    /**
     * Asks the server for its schema version and reads the databaseVersion field as a float.
     * Returns -1 for an empty reply or a missing or unparsable field. Returns NaN only when the
     * reply is not valid JSON, and in that case observers have already been sent the failure.
     */
    private float getVersion(int syncType) {
        float version = -1;
        try{
            String result = NetworkClient.getDatabaseVersion(context);
            if (StringHelper.isNotNullAndEmpty(result)) {
                JSONObject json = new JSONObject(result);
                try {
                    version = Value.getFloat(JSONHelper.getString(json,
                            "databaseVersion"), -1);
                } catch (Exception ex) {
                    version = -1;
                    ex.printStackTrace();
                }
            }
        }catch (JSONException e) {
            SyncResult result = new SyncResult(false, e.toString(),syncType);
            notifyObservers(result);
            e.printStackTrace();
            version = Float.NaN;
        }

        return version;
    }
}
