/*
 * Mutable description of one data operation on a table, carrying column values and a where clause
 * with its arguments. Key and non-key columns are held in separate ContentValues.
 */
package com.ue.datasync.entity.db;

import android.content.ContentValues;

/**
 *  对一个表执行的一条参数化数据操作（INSERT / UPDATE / DELETE）
 *
 */
public class Action {
	private String table;
	private String operation;
	private ContentValues values;//非主键列
	private ContentValues primaryValues;//主键列
	/**
	 * whereArgs fill the ? placeholders in whereClause in order, as in SQLiteDatabase update and
	 * delete.
	 */
	private String whereClause;
	private String[] whereArgs;

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public ContentValues getValues() {
		return values;
	}

	public void setValues(ContentValues values) {
		this.values = values;
	}

	public ContentValues getPrimaryValues() {
		return primaryValues;
	}

	public void setPrimaryValues(ContentValues primaryValues) {
		this.primaryValues = primaryValues;
	}

	public String getWhereClause() {
		return whereClause;
	}

	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}

	public String[] getWhereArgs() {
		return whereArgs;
	}

	public void setWhereArgs(String[] whereArgs) {
		this.whereArgs = whereArgs;
	}
}
