/*
 * Pairs an update-script version number with the SQL to run for it; both are fixed at
 * construction.
 */
package com.ue.datasync.entity;

/**
 *  数据库更新脚本中的一个版本（database.xml 的一个 Rows）
 *
 */
public class DatabaseVersionItem {
	private float version;
	private String data;//该版本的SQL

	public DatabaseVersionItem(float version, String data) {
		this.version = version;
		this.data = data;
	}

	public float getVersion() {
		return version;
	}

	public String getData() {
		return data;
	}
}
