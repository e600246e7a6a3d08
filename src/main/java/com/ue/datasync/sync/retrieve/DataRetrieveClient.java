/*
 * Pulls the latest server data and writes it into the local SQLite database, then reports the
 * outcome to observers. sync fetches a JSON string through NetworkClient, parses it, opens the
 * database and hands off to doSync. doSync lets JSONParser turn the JSON into per-table DataRows
 * and applies each table through processDataRows inside its own transaction. Only when every table
 * applies without error is the parser's sync time saved through SyncSettingDAO, and each completed
 * path sends one SyncResult to observers.
 */
package com.ue.datasync.sync.retrieve;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ue.box.config.Project;
import com.ue.box.db.DBManager;
import com.ue.datasync.dao.DataSyncDAO;
import com.ue.datasync.dao.SyncSettingDAO;
import com.ue.datasync.entity.SyncResult;
import com.ue.datasync.entity.db.Action;
import com.ue.datasync.entity.db.DataRow;
import com.ue.datasync.entity.db.DataRows;
import com.ue.datasync.entity.db.DataRowsSet;
import com.ue.datasync.sync.common.BaseDataSync;
import com.ue.datasync.sync.common.Constants;
import com.ue.datasync.sync.common.DataHelper;
import com.ue.datasync.sync.common.NetworkClient;
import com.ue.datasync.util.LogUtil;
import com.ue.datasync.util.Utils;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xsf.util.DateHelper;
import xsf.util.StringHelper;

/**
 * 查询最新数据客户端
 * 
 */
public class DataRetrieveClient extends BaseDataSync {

	private static final String TAG = DataRetrieveClient.class.getSimpleName();

	/**
	 * Obtained in the constructor; sync pairs each openDatabase call with closeDatabase in a
	 * finally block.
	 */
	private DBManager dbManager;

	private Context context;

	public DataRetrieveClient(Context context) {
		super();
		this.context = context;

		dbManager = DBManager.getInstance(context);
	}

	@Override
	public void sync(Object object) {
		// The argument overrides the default sync type only when it is an Integer, and the chosen
		// type is echoed back in every SyncResult.
		int syncType = Constants.SYNC_TYPE_RETRIEVE;
		if (null != object && object instanceof Integer) {
			syncType = (Integer) object;
		}
		String data = "";

		// The PROJECT_CELAP flag picks between the chat-data request and the general data request;
		// both results are parsed the same way below.
		if (Project.PROJECT_CELAP) {
			data = NetworkClient.retrieveChatData(context);
		} else {
			data = NetworkClient.retrieveData(context);
		}

		JSONObject jsonObject = null;
		// A blank response or malformed JSON leaves jsonObject null, which doSync reports as no
		// data received rather than as a parse error.
		try {
			if (StringHelper.isNotNullAndEmpty(data)) {
				jsonObject = new JSONObject(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			SQLiteDatabase db = dbManager.openDatabase();
			doSync(db, jsonObject, syncType);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			// Runs whether or not doSync throws, so the database opened above is released on every
			// path.
			dbManager.closeDatabase();
		}
	}

	/**
	 * 处理请求数据
	 * 
	 * @param db
	 * @param jsonObject
	 * @param syncType
	 */
	private void doSync(SQLiteDatabase db, JSONObject jsonObject, int syncType) {
		DataSyncDAO dataSyncDao = new DataSyncDAO(context);

		// 解析JSONObject数据
		SyncResult result = null;
		if (jsonObject != null) {
			JSONParser parser = new JSONParser();
			DataRowsSet ds = parser.parseJSON(jsonObject);
			if (ds != null) {
				int errorCount = 0;
				// A failed table is counted rather than stopping the loop, so later tables are
				// still applied; for example, three tables with one failing end with the message
				// 失败：1.
				for (DataRows dataRows : ds.getDataRows()) {
					boolean success = processDataRows(db, dataSyncDao, dataRows);
					if (!success) {
						errorCount++;
					}
				}

				// The sync time is stored only when no table failed, so after any failure the
				// previously saved time stays. When the server sent no TIMESTAMP, the current
				// device time is used instead.
				if (errorCount == 0) {
					String syncTime = "";
					if (StringHelper.isNullOrEmpty(parser.getLastSyncTime())) {
						syncTime = DateHelper.formatDateTime(new Date());
					} else {
						syncTime = parser.getLastSyncTime();
					}

					// 保存同步时间
					SyncSettingDAO settingDAO = new SyncSettingDAO(context);
					settingDAO.setLastSyncTime(syncTime);

					result = new SyncResult(true, "同步完成", syncType);
					notifyObservers(result);
				} else {
					result = new SyncResult(false, "失败：" + errorCount, syncType);
					notifyObservers(result);
				}
			} else {
				result = new SyncResult(false, "JSON解析出错", syncType);
				notifyObservers(result);
				Log.e(TAG, "JSON解析出错");
			}
		} else {
			notifyObservers(new SyncResult(false, "未获取到同步数据", syncType));
		}
	}

	/**
	 * DML操作
	 */
	public synchronized boolean processDataRows(SQLiteDatabase db, DataSyncDAO dataSyncDao, DataRows dataRows) {

		// Applies one table's rows in a single transaction and returns false if any generated
		// action failed or an exception occurred; synchronized so that concurrent callers on the
		// same client cannot interleave their transactions.
		List<DataRow> dataRowList = dataRows.getDataRowList();

		boolean result = true;
		int successCount = 0, errorCount = 0;

		String operation = dataRows.getOperation();

		// An empty row list skips the transaction entirely and still returns true, so a table with
		// no rows never counts as a failure in doSync.
		if (dataRowList.size() > 0) {
			try {
				db.beginTransaction();
				for (DataRow dataRow : dataRowList) {
					// generateSQLs expands one row into actions for the operation, which
					// JSONParser always sets to INSERT; a null list contributes nothing.
					List<Action> actions = DataHelper.generateSQLs(operation, dataRow);
					if (actions != null) {
						for (Action action : actions) {

							boolean success = DataHelper.executeAction(db, dataSyncDao, action);
							if (success) {
								successCount++;
								continue;
							}
							errorCount++;
						}
					}
				}
				if(errorCount == 0){
					result = true;
				} else {
					result = false;
				}
				// This is reached even when errorCount is above zero, so actions that succeeded
				// are committed; for example, four actions with one failure keep the three
				// successful ones and still return false. Only an exception skips this step, and
				// then endTransaction rolls everything back.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				// The transaction is rolled back, so the rows count as not applied.
				result = false;
				e.printStackTrace();
				LogUtil.printLog(Utils.getStackTraceString(e));
			} finally {
				db.endTransaction();
			}
		} else {
			if (Constants.DEBUG) {
				Log.e(TAG, "processDataRows(): 任务SQL为空");
			}
		}

		// The summary labels the table by its task id, which JSONParser sets to the table name.
		if (Constants.DEBUG) {
			StringBuilder sb = new StringBuilder();
			sb.append("DataRetrieveClient:");
			sb.append((errorCount == 0 ? "执行成功" : "执行失败"));
			sb.append(":Table=").append(dataRows.getTaskId()).append(",successCount=").append(successCount).append(",errorCount=")
					.append(errorCount);
			LogUtil.printLog(sb.toString());
		}
		return result;
	}
}
