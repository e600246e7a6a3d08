/*
 * Turns the server's sync response into a DataRowsSet with one DataRows per table key, each marked
 * as an INSERT. parseJSON walks the top-level keys. It sends TIMESTAMP into lastSyncTime and
 * ATTRIBUTES into the app-wide user icon URL, and passes every other object-valued key through
 * processTask, which uses getPrimaryKeyList to flag key columns. lastSyncTime is state on the
 * instance, so getLastSyncTime is meaningful only after parseJSON has run on the same parser.
 */
package com.ue.datasync.sync.retrieve;

import android.util.Log;

import com.ue.asf.util.JSONHelper;
import com.ue.box.app.BoxApplication;
import com.ue.datasync.entity.db.Column;
import com.ue.datasync.entity.db.DataRow;
import com.ue.datasync.entity.db.DataRows;
import com.ue.datasync.entity.db.DataRowsSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import xsf.util.StringHelper;

/**
 * JSONParser 是一个解析 JSON 的实用的工具类。
 * 使用 {@link #JSONParser()} 创建解析实例，
 * 使用 {@link #parseJSON(JSONObject data)} 对JSON进行解析并返回解析的结果。
 *
 */
public class JSONParser {

	public static final String KEY_TIMESTAMP = "TIMESTAMP";
	public static final String ATTRIBUTES = "ATTRIBUTES";

	private String TAG = JSONParser.class.getSimpleName();
	
	private String lastSyncTime;

	public JSONParser() {
	}

	/**
	 * Returns null only for null input. Otherwise it returns a set that may be partial: an
	 * exception during the walk ends the loop, and tables not yet reached are left out. Special
	 * keys match case-insensitively, and because JSONObject key order is not fixed, TIMESTAMP may
	 * be met before or after the tables.
	 */
	public DataRowsSet parseJSON(JSONObject data) {
		String msg = "解析失败===数据为空";
		DataRowsSet dataRowsSet = null;
		if (data != null) {
			dataRowsSet = new DataRowsSet();
			try {
				Iterator<String> keys = data.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					if (KEY_TIMESTAMP.equalsIgnoreCase(key)) {
						lastSyncTime = JSONHelper.getString(data, key);
						continue;
					} else if (ATTRIBUTES.equalsIgnoreCase(key)) {
						JSONObject obj = JSONHelper.getJSONObject(data, key);

						if (obj != null) {
							// An empty or missing BASE_URL leaves the previously set USER_ICON_URL
							// untouched.
							String photoUrl = JSONHelper.getString(obj, "BASE_URL", "");
							if (StringHelper.isNotNullAndEmpty(photoUrl)) {
								BoxApplication.USER_ICON_URL = photoUrl;
							}
						}
						continue;
					}
					// Any other key names a table; a value that yields no JSONObject is skipped
					// rather than added as an empty table.
					JSONObject obj = JSONHelper.getJSONObject(data, key);
					if (obj != null) {
						JSONArray primaryKeys = JSONHelper.getJSONArray(obj, "PrimaryKey");
						JSONArray rows = JSONHelper.getJSONArray(obj, "rows");
						DataRows dataRows = processTask(key, primaryKeys, rows);
						dataRowsSet.getDataRows().add(dataRows);
						Log.i(TAG, "Find Table:" + key + ", rows:" + dataRows.getDataRowList().size());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg = "解析完成";
		}
		Log.i(TAG, msg);
		return dataRowsSet;
	}

	/**
	 * 给定表名和主键JSONArray，返回 DataRows
	 * 
	 * @param tableName
	 * @param primaryKeys
	 * @param rows
	 * @return
	 */
	private DataRows processTask(String tableName, JSONArray primaryKeys, JSONArray rows) {
		// Every table is treated as an INSERT, and the table name doubles as the task id used in
		// logs. A null rows array gives an empty DataRows, which processDataRows treats as nothing
		// to apply.
		DataRows dataRows = new DataRows();
		dataRows.setOperation("INSERT");
		dataRows.setTaskId(tableName);
		List<String> primaryList = getPrimaryKeyList(primaryKeys);

		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject obj = JSONHelper.getJSONObject(rows, i);
			if (obj != null) {
				DataRow dataRow = new DataRow();
				Iterator<String> keys = obj.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					String value = JSONHelper.getString(obj, key);

					// Keys are upper-cased and checked against the already upper-cased primary
					// list, so case differences do not matter; for example, PrimaryKey ["id"]
					// becomes ID and marks a row key Id as primary.
					if (StringHelper.isNotNullAndEmpty(key)) {
						boolean primaryKey = false;
						if (primaryList.contains(key.toUpperCase(Locale.ENGLISH))) {
							primaryKey = true;
						}
						Column column = new Column();
						column.setName(key);
						column.setTableName(tableName);
						// The server sends no column type, so the type is left empty.
						column.setDbType("");
						column.setPrimaryKey(primaryKey);
						column.setValue(value);
						dataRow.putColumn(tableName, column);
					}
				}
				dataRows.getDataRowList().add(dataRow);
			}
		}
		return dataRows;
	}

	/**
	 * A null array gives an empty list, so no column is flagged primary. Entries become text
	 * through toString, and an entry that throws or turns out empty is skipped. Locale.ENGLISH
	 * keeps the upper-casing independent of the device locale.
	 */
	private List<String> getPrimaryKeyList(JSONArray primaryKeys) {
		List<String> primaryList = new ArrayList<String>();
		for (int i = 0; primaryKeys != null && i < primaryKeys.length(); i++) {
			String primaryKey = "";
			try {
				Object obj =  primaryKeys.get(i);
				if(obj!=null){
					primaryKey = obj.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (StringHelper.isNotNullAndEmpty(primaryKey)) {
				primaryKey = primaryKey.toUpperCase(Locale.ENGLISH);
				primaryList.add(primaryKey);
			}
		}
		return primaryList;
	}

	public String getLastSyncTime() {
		return lastSyncTime;
	}

}
