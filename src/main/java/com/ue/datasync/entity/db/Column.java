/*
 * Mutable description of one column value in a row: its name, table, database type, key flag and
 * value.
 */
package com.ue.datasync.entity.db;

/**
 *  一行数据中的一列
 *
 */
public class Column {
	private String name;
	private String tableName;
	private String dbType;
	private boolean primaryKey;
	/**
	 * The value is always text, whatever dbType says.
	 */
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
