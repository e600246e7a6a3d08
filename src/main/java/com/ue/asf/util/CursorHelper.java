/*
 * Converts SQLite cursor rows into JSONObject, JSONArray or DataRow form. Every path reads cells
 * through getValue, which maps each column's storage type to Long, Double, byte[], String or null.
 * readObject builds one object from the named columns. The array and table methods read forward
 * and close the cursor even when reading throws; the single-argument toJSONObject neither moves
 * nor closes it.
 */
package com.ue.asf.util;

import android.database.Cursor;
import android.util.Base64;

import com.ue.asf.data.simple.DataRow;
import com.ue.asf.data.simple.DataTable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.util.Log;

/**
 * 游标转换辅助类。列值保留其SQLite类型（Long、Double、String）；BLOB在JSON中为Base64文本，
 * 在DataRow中为byte[]；值为NULL的列不输出。
 */
public class CursorHelper {

	/**
	 * 当前行转为JSONObject；游标不移动也不关闭，没有当前行时返回null
	 */
	public static JSONObject toJSONObject(Cursor cursor) {
		if (cursor == null || cursor.isClosed() || cursor.isBeforeFirst() || cursor.isAfterLast()) {
			return null;
		}
		return readObject(cursor, cursor.getColumnNames());
	}

	/**
	 * 第一行转为JSONObject，没有数据时返回null；close为true时关闭游标
	 */
	public static JSONObject toJSONObject(Cursor cursor, boolean close) {
		if (cursor == null) {
			return null;
		}
		try {
			// An empty cursor fails moveToFirst and gives null; the finally still closes it.
			return cursor.moveToFirst() ? toJSONObject(cursor) : null;
		} finally {
			if (close) {
				cursor.close();
			}
		}
	}

	/**
	 * 全部行转为JSONArray并关闭游标；null游标返回空数组
	 */
	public static JSONArray toJSONArray(Cursor cursor) {
		return readArray(cursor, null);
	}

	/**
	 * As toJSONArray(Cursor), keeping only the columns named in the array (missing names are
	 * skipped). A null or empty array keeps every column.
	 */
	public static JSONArray toJSONArray(Cursor cursor, JSONArray columns) {
		String[] names = null;
		if (columns != null && columns.length() > 0) {
			names = new String[columns.length()];
			for (int i = 0; i < names.length; i++) {
				names[i] = columns.optString(i, null);
			}
		}
		return readArray(cursor, names);
	}

	/**
	 * Skips firstIndex rows, then reads up to size rows (all remaining when size <= 0), using the
	 * given columns or every column when null. The cursor is closed.
	 */
	public static DataTable toDataTable(Cursor cursor, String[] columns, int firstIndex, int size) {
		DataTable table = new DataTable();
		if (cursor == null) {
			return table;
		}
		try {
			if (columns == null) {
				columns = cursor.getColumnNames();
			}
			// A negative firstIndex starts at row 0; an index at or past the row count fails the
			// move and leaves the table empty.
			if (cursor.moveToPosition(Math.max(firstIndex, 0))) {
				do {
					DataRow row = new DataRow();
					for (String column : columns) {
						// A null or unknown column name is skipped, so the row gets only columns
						// that exist.
						int index = column == null ? -1 : cursor.getColumnIndex(column);
						if (index >= 0) {
							row.set(column, getValue(cursor, index));
						}
					}
					table.add(row);
				} while ((size <= 0 || table.size() < size) && cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return table;
	}

	private static JSONArray readArray(Cursor cursor, String[] columns) {
		JSONArray array = new JSONArray();
		if (cursor == null) {
			return array;
		}
		try {
			if (columns == null) {
				columns = cursor.getColumnNames();
			}
			// Rewinding reads the whole cursor whatever its current position.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				array.put(readObject(cursor, columns));
			}
		} finally {
			cursor.close();
		}
		return array;
	}

	private static JSONObject readObject(Cursor cursor, String[] columns) {
		JSONObject object = new JSONObject();
		for (String column : columns) {
			int index = column == null ? -1 : cursor.getColumnIndex(column);
			if (index < 0) {
				continue;
			}
			Object value = getValue(cursor, index);
			if (value instanceof byte[]) {
				// JSON has no binary type, so a BLOB becomes single-line Base64 text.
				value = Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
			}
			try {
				// put with a null value removes the key, which is how NULL columns are left out.
				object.put(column, value);
			} catch (JSONException e) {
				Log.e(e);
			}
		}
		return object;
	}

	private static Object getValue(Cursor cursor, int index) {
		switch (cursor.getType(index)) {
		case Cursor.FIELD_TYPE_NULL:
			return null;
		case Cursor.FIELD_TYPE_INTEGER:
			return cursor.getLong(index);
		case Cursor.FIELD_TYPE_FLOAT:
			return cursor.getDouble(index);
		case Cursor.FIELD_TYPE_BLOB:
			return cursor.getBlob(index);
		default:
			return cursor.getString(index);
		}
	}
}
