/*
 * Adds CRUD and query helpers over the inherited sqliteDatabase field. A caller first calls open,
 * or uses the static open factory, and every data method then works through that field. Inserts
 * and updates accept maps, JSON or ContentValues, and convert them through ContentValuesHelper.
 * The save methods choose between update and insert by counting rows that match the key. They can
 * also stamp audit columns with the current time and ASFApplication.USER_ID. Read helpers run a
 * query and turn the cursor into JSON, a DataTable or a single value from the first row.
 */
package com.ue.asf.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ue.asf.ID;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.data.simple.DataTable;
import com.ue.asf.util.ContentValuesHelper;
import com.ue.asf.util.CursorHelper;
import com.ue.asf.util.JSONHelper;

import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.util.DateHelper;
import xsf.util.Log;
import xsf.util.StringHelper;

public class DatabaseHelper extends ASFSQLiteOpenHelper {
	
	protected DatabaseHelper(Context context) {
		super(context);
	}
	
	public DatabaseHelper(Context context, String name) {
		super(context, name);
	}
	
	/**
	 * 打开数据库，默认可写
	 */
	public SQLiteDatabase open() {
		// A readable flag of false selects getWritableDatabase, so this opens a writable handle.
		return open(false);
	}
	
	/**
	 * 打开数据库
	 */
	public SQLiteDatabase open(boolean readable) {
		// Stores the handle in sqliteDatabase, which every insert, update, delete and query here
		// uses. Calling those methods before open would dereference a null field.
		if (readable) {
			sqliteDatabase = this.getReadableDatabase();
		} else {
			sqliteDatabase = this.getWritableDatabase();
		}
		return sqliteDatabase;
	}
	
	/**
	 * 不在此处关闭数据库
	 */
	public void close() {
	}
	
	public boolean insert(String table, Map<String, Object> data) {
		return insert(table, ContentValuesHelper.getContentValues(data));
	}
	
	public boolean insert(String table, JSONObject data) {
		return insert(table, ContentValuesHelper.getContentValues(data));
	}
	
	public boolean insert(String table, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on error, so true means a row id was returned.
		return sqliteDatabase.insert(table, null, values) >= 0;
	}
	
	public boolean update(String table, String id, Map<String, Object> data) {
		return update(table, "ID", id, ContentValuesHelper.getContentValues(data));
	}
	
	public boolean update(String table, String id, JSONObject data) {
		return update(table, "ID", id, ContentValuesHelper.getContentValues(data));
	}
	
	public boolean update(String table, String field, String id, JSONObject data) {
		return update(table, field, id, ContentValuesHelper.getContentValues(data));
	}
	
	public boolean update(String table, String field, String[] id, JSONObject data) {
		return update(table, field, id, ContentValuesHelper.getContentValues(data));
	}
	
	public boolean update(String table, String field, String id, ContentValues values) {
		return update(table, field + "=?", new String[] { id }, values);
	}
	
	public boolean update(String table, String where, String[] whereArgs,
			ContentValues values) {
		// update returns the number of affected rows, so a count of zero, where no row matched,
		// also gives true.
		return sqliteDatabase.update(table, values, where, whereArgs) >= 0;
	}
	
	/**
	 * Wraps a single column change in a JSONObject. Any exception is logged and reported as false.
	 */
	public boolean update(String table, String field, String id, String key,
			Object value) {
		boolean result = false;
		try {
			JSONObject data = new JSONObject();
			data.put(key, value);
			result = update(table, field, id, data);
		} catch (Exception e) {
			Log.e(e);
		}
		return result;
	}
	
	public boolean save(String table, String field, String id, String key,
			Object value) {
		return save(table, field, id, key, value, false);
	}

	/**
	 * Puts both the value and the key into the data before saving. This way the existence check in
	 * save finds the key, and an insert also writes it.
	 */
	public boolean save(String table, String field, String id, String key,
			Object value, boolean isLogicDelete) {
		try {
			JSONObject data = new JSONObject();
			data.put(key, value);
			data.put(field, id);
			return save(table, field, data, isLogicDelete);
		} catch (Exception e) {
			Log.e(e);
		}
		return false;
	}
	
	/**
	 * Saves the elements in order and stops at the first failure. Rows saved before that failure
	 * stay written. An empty array returns true.
	 */
	public boolean save(String table, String primaryKey, JSONArray array) {
		boolean result = true;
		for (int i = 0; i < array.length(); i++) {
			result = save(table, primaryKey,
					JSONHelper.getJSONObject(array, i));
			if (!result) {
				break;
			}
		}
		return result;
	}

	public boolean save(String table, String primaryKey, JSONObject data) {
		// Defaults isLogicDelete to true, so audit columns are added, unlike the five-argument
		// save, which passes false.
		return save(table, primaryKey, data, true);
	}

	public boolean save(String table, String primaryKey, JSONObject data,
			boolean isLogicDelete) {
		boolean result = false;
		try {
			boolean isUpdate = false;
			String primaryKeyValue = null;

			// With a key value present, the row is updated if it exists and inserted if not.
			// Without one, a new key value from ID.getID() is written into data, so the row is
			// always inserted. For example, {"NAME":"a"} with primary key "ID" gains an ID and is
			// inserted.
			if (data.has(primaryKey)) {
				primaryKeyValue = data.getString(primaryKey);
				// 判断数据是否存在，存在更新，不存在保存
				isUpdate = exist(table, primaryKey, primaryKeyValue);
			} else {
				primaryKeyValue = ID.getID();
				data.put(primaryKey, primaryKeyValue);
			}
			// Audit columns are stamped here before the row is written, so they are part of the
			// same insert or update.
			if(isLogicDelete){
				putAuditFields(data, isUpdate);
			}
			if (isUpdate) {
				result = update(table, primaryKey, primaryKeyValue, data);
			} else {
				result = insert(table, data);
			}
		} catch (Exception e) {
			Log.e(e);
		}
		return result;
	}
	
	public boolean save(String table, String[] primaryKey, JSONObject data) {
		boolean result = false;
		if (primaryKey != null) {
			try {
				// Stays true only while every key column is present in data.
				boolean isUpdate = true;
				
				String where = "";
				String[] primaryKeyValue = new String[primaryKey.length];
				// Builds a clause such as "A=? AND B=?" with values in the same order. If any key
				// is missing, the loop stops and nothing is written, so the method returns false.
				for (int i = 0; i < primaryKey.length; i++) {
					if (data.has(primaryKey[i])) {
						if (where != "") {
							where += " AND ";
						}
						primaryKeyValue[i] = data.getString(primaryKey[i]);
						where += primaryKey[i] + "=?";
					} else {
						isUpdate = false;
						break;
					}
				}
				
				if (isUpdate) {
					if (StringHelper.isNotNullAndEmpty(where)) {
						// 判断数据是否存在，存在更新，不存在保存
						String countsql = "select count(*) from " + table
								+ " where " + where;
						// Counts the matching rows to decide between update and insert, as the
						// single-key save does through exist.
						Cursor cursor = query(countsql, primaryKeyValue);
						int count = 0;
						if (cursor.moveToNext()) {
							count = cursor.getInt(0);
						}
						cursor.close();
						isUpdate = (count > 0);
					} else {
						isUpdate = false;
					}
					// This overload always adds audit columns; it has no isLogicDelete flag.
					putAuditFields(data, isUpdate);
					if (isUpdate) {
						result = update(table, where, primaryKeyValue,
								data);
					} else {
						result = insert(table, data);
					}
				}
			} catch (Exception e) {
			}
		}
		
		return result;
	}
	
	/**
	 * An insert sets both the CREATE and UPDATE time and user columns, while an update sets only
	 * the UPDATE pair. A failure here is logged and the save still goes ahead.
	 */
	private static void putAuditFields(JSONObject data, boolean isUpdate) {
		try {
			if (isUpdate) {
				data.put("UPDATETIME",
						DateHelper.getToDayLongString());
				data.put("UPDATEUSERID", ASFApplication.USER_ID);
			} else {
				data.put("CREATETIME",
						DateHelper.getToDayLongString());
				data.put("CREATEUSERID", ASFApplication.USER_ID);
				
				data.put("UPDATETIME",
						DateHelper.getToDayLongString());
				data.put("UPDATEUSERID", ASFApplication.USER_ID);
			}
		} catch (Exception e) {
			Log.e(e);
		}
	}
	
	public boolean delete(String table, String id) {
		return delete(table, "ID", id);
	}
	
	/**
	 * Marks the row with DELETED set to -1 and fresh update audit columns, instead of removing it.
	 */
	public boolean logicDelete(String table, String field, String id) {
		JSONObject data = new JSONObject();
		JSONHelper.put(data, "DELETED", -1);
		putAuditFields(data, true);
		return update(table, field, id, data);
	}
	
	public boolean delete(String table, String field, String id) {
		return delete(table, field + "=?", new String[] { id });
	}
	
	public boolean delete(String table, String where, String[] whereArgs) {
		// The number of deleted rows is ignored, and the method reports true whenever no exception
		// is thrown.
		sqliteDatabase.delete(table, where, whereArgs);
		return true;
	}
	
	public boolean exist(String table, String field, String id) {
		boolean result = false;
		// A null or empty id returns false without running a query.
		if (StringHelper.isNotNullAndEmpty(id)) {
			
			// 判断数据是否存在
			String countsql = "select count(*) from " + table + " where " + field
					+ "=?";
			Cursor cursor = query(countsql, new String[] { id });
			int count = 0;
			if (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
			cursor.close();
			result = (count > 0);
		}
		return result;
	}
	
	public JSONObject queryJSONObject(String table,
			String columns, String id) {
		return queryJSONObject(table, columns, "ID", id);
	}
	
	public JSONObject queryJSONObject(String table, String columns,
			String field, String id) {
		// Splits the column list on commas, so "ID,NAME" becomes {"ID","NAME"}. Only the first
		// matching row is returned, or null when there is none.
		JSONArray array = queryJSONArray(table, columns.split(","), field + "=?",
				new String[] { id });
		if (array.length() > 0) {
			try {
				return (JSONObject) array.get(0);
			} catch (JSONException e) {
				Log.e(e);
			}
		}
		return null;
	}
	
	public JSONArray queryJSONArray(String table, String[] columns,
			String selection, String[] selectionArgs) {
		JSONArray result = null;
		Cursor cursor = query(table, columns, selection, selectionArgs,
				null, null, null);
		try {
			result = CursorHelper.toJSONArray(cursor);
			
		} catch (Exception e) {
			Log.e(e);
		}
		return result;
	}
	
	public JSONArray queryJSONArray(String table, String[] columns,
			String selection, String[] selectionArgs, JSONArray columnJSONArray) {
		JSONArray result = null;
		Cursor cursor = query(table, columns, selection, selectionArgs,
				null, null, null);
		try {
			result = CursorHelper.toJSONArray(cursor, columnJSONArray);
			
		} catch (Exception e) {
			Log.e(e);
		}
		return result;
	}
	
	public DataTable query(String table, String[] columns, String selection,
			String[] selectionArgs, int firstIndex, int size) {
		DataTable result = null;
		// The cursor covers all matching rows. firstIndex and size are passed on to
		// CursorHelper.toDataTable together with the column names.
		Cursor cursor = query(table, columns, selection, selectionArgs,
				null, null, null);
		try {
			result = CursorHelper.toDataTable(cursor, columns, firstIndex,
					size);
			
		} catch (Exception e) {
			Log.e(e);
		}
		return result;
	}
	
	public String queryStringValue(String sql) {
		return queryStringValue(sql, null);
	}
	
	/**
	 * Returns the first column of the first row, or null when the query yields no rows. The
	 * finally block closes the cursor on both paths. The Long, Double and Date variants below
	 * follow the same pattern.
	 */
	public String queryStringValue(String sql, String[] selectionArgs) {
		Cursor c = query(sql, selectionArgs);
		try {
			if (c.moveToNext()) {
				return c.getString(0);
			}
			return null;
		} finally {
			c.close();
		}
	}
	
	public Long queryLongValue(String sql) {
		return queryLongValue(sql, null);
	}
	
	public Long queryLongValue(String sql, String[] selectionArgs) {
		Cursor c = query(sql, selectionArgs);
		try {
			if (c.moveToNext()) {
				return c.getLong(0);
			}
			return null;
		} finally {
			c.close();
		}
	}
	
	public Double queryDoubleValue(String sql, String[] selectionArgs) {
		Cursor c = query(sql, selectionArgs);
		try {
			if (c.moveToNext()) {
				return c.getDouble(0);
			}
			return null;
		} finally {
			c.close();
		}
	}
	
	public Double queryDoubleValue(String sql) {
		return queryDoubleValue(sql, null);
	}
	
	public Date queryDateValue(String sql) {
		return queryDateValue(sql, null);
	}
	
	public Date queryDateValue(String sql, String[] selectionArgs) {
		Cursor c = query(sql, selectionArgs);
		try {
			if (c.moveToNext()) {
				// The column is read as text and converted by DateHelper.parseDateTime.
				return DateHelper.parseDateTime(c.getString(0));
			}
			return null;
		} finally {
			c.close();
		}
	}
	
	public JSONObject queryObject(String sql) {
		return queryObject(sql, null);
	}
	
	public JSONObject queryObject(String sql, String[] selectionArgs) {
		return CursorHelper.toJSONObject(query(sql, selectionArgs), true);
	}
	
	public JSONArray queryJSONArray(String sql, String[] selectionArgs) {
		return CursorHelper.toJSONArray(query(sql, selectionArgs));
	}
	
	public JSONArray queryJSONArray(String sql) {
		return queryJSONArray(sql, null);
	}
	
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		return sqliteDatabase.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
	}
	
	public Cursor query(String sql, String[] selectionArgs) {
		return sqliteDatabase.rawQuery(sql, selectionArgs);
	}
	
	public Cursor query(String sql) {
		return query(sql, null);
	}
	
	/**
	 * Creates a separate helper for each call instead of using the shared instance, and opens it
	 * writable before returning it.
	 */
	public static DatabaseHelper open(Context context, String dbfile) {
		DatabaseHelper helper = new DatabaseHelper(context, dbfile);
		helper.open();
		return helper;
	}

	public static DatabaseHelper open(Context context) {
		return open(context, DEFAULT_DATA_BASE_NAME);
	}
}
