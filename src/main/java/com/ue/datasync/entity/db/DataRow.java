/*
 * Collects one row's columns grouped by table, because one statement can touch several tables.
 * DataHelper.generateSQLs then turns each table's list into one Action.
 */
package com.ue.datasync.entity.db;

import com.ue.datasync.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xsf.util.StringHelper;

/**
 *  表示一行的数据，其中列存放在列表中，使用Map可加快读取速度
 *
 */
public class DataRow {
	
	private Map<String, List<Column>> tables = new HashMap<String, List<Column>>();//同一SQL会操作多个表，所以这里用Map保存
	
	/**
	 * 向一行<tablename,Column>数据执行添加列操作
	 * @param tableName
	 * @param column
	 */
	public void putColumn(String tableName, Column column){
		// A column whose table name fails this check is dropped without notice.
		if(StringHelper.isNotNullAndEmpty(tableName)){
			String upperName = Utils.toUpperCase(tableName);
			// Creates the list on first use for a table, or when the key maps to null, so the add
			// below always has a list.
			if(!this.tables.containsKey(upperName) || this.tables.get(upperName)==null){
				this.tables.put(upperName, new ArrayList<Column>());
			}
			List<Column> columns = this.tables.get(upperName);
			columns.add(column);
		}		
	}

	public Map<String, List<Column>> getTables() {
		return tables;
	}

	public void setTables(Map<String, List<Column>> tables) {
		this.tables = tables;
	}

}
