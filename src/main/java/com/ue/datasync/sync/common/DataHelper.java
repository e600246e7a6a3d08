/*
 * Turns a DataRow into SQL Action objects and runs them through DataSyncDAO. generateSQLs builds
 * one Action per table from that table's columns. executeAction then runs an Action against an
 * open SQLiteDatabase, choosing insert, update or delete.
 */
package com.ue.datasync.sync.common;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ue.datasync.dao.DataSyncDAO;
import com.ue.datasync.entity.db.Action;
import com.ue.datasync.entity.db.Column;
import com.ue.datasync.entity.db.DataRow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import xsf.util.StringHelper;

/**
 * 封装数据操作共用方法，技术DRY原则
 * 
 */
public class DataHelper {
	/**
	 * 根据数据每一行数据及操作类型生成数据库日志执行SQL结构对象，其中列存放结构为<tableName, list<column>>
	 * 
	 * @param operation
	 * @param dataRow
	 * @return List<Action>
	 */
	public static List<Action> generateSQLs(String operation, DataRow dataRow) {
		// An empty list is returned when dataRow is null or holds no tables.
		List<Action> sqls = new ArrayList<Action>();
		if (dataRow != null) {
			Map<String ,List<Column>> tables = dataRow.getTables();
			Set<String> keys = tables.keySet();
			Iterator<String> it = keys.iterator();
			while(it.hasNext()){
				String table = it.next();
				List<Column> columns = tables.get(table);
				// Each table in the row yields its own Action, stamped with that table name and
				// the shared operation string.
				Action action = generateSQLsImpl(operation, columns);
				action.setTable(table);
				action.setOperation(operation);
				if (action != null) {
					sqls.add(action);
				}
			}
		}
		return sqls;
	}

	/**
	 * 根据数据每一行数据生成数据库日志执行SQL,非主键列放在values中，主键列作为判断条件
	 * 采用参数化OPERATOR操作数据 ，防止中间有引号产生影响
	 * 
	 * @param operation
	 * @param columns
	 * @return Action
	 */
	private static Action generateSQLsImpl(String operation,
			List<Column> columns) {
		Action action = new Action();
		ContentValues values = new ContentValues();
		ContentValues primaryValues = new ContentValues();
		List<String> args = new ArrayList<String>();
		List<String> conditions = new ArrayList<String>();
		// Primary key columns become WHERE conditions and bound args; all other columns go into
		// values. For example, ID (key) = 7 and NAME = "a" gives the clause "ID = ? ", the args
		// ["7"] and the values {NAME=a}.
		for (Column column : columns) {
			if (column.isPrimaryKey()) {
				conditions.add(column.getName() + " = ? ");
				// Concatenating with "" turns a null value into the text "null" rather than
				// failing.
				args.add("" + column.getValue());
				primaryValues.put(column.getName(), column.getValue());				
			} else {
				values.put(column.getName(), column.getValue());
			}
		}

		// With two key columns the result is "ID = ?  AND ORG = ? ". With no key columns,
		// conditions is empty, so both the clause and the args are built from empty lists.
		String whereClause = StringHelper.join(" AND ", conditions);
		String[] whereArgs = args.toArray(new String[0]);
		
		action.setPrimaryValues(primaryValues);
		action.setValues(values);		
		action.setWhereClause(whereClause);
		action.setWhereArgs(whereArgs);

		return action;
	}

	/**
	 * 执行数据操作，根据操作类型进行OPERATION共用方法<br>
	 * 
	 * @param db
	 * @param dataSyncDao
	 * @param action
	 * @return boolean 根据数据库执行结果返回成功失败
	 */
	public static boolean executeAction(SQLiteDatabase db, DataSyncDAO dataSyncDao,
			Action action) {
		boolean success = false;
		if (action != null) {			
			// INSERT and UPDATE are treated alike: an existing row, as judged by isExist, is
			// updated and any other row is inserted. This lets a repeated insert succeed.
			if ("INSERT".equalsIgnoreCase(action.getOperation())
					|| "UPDATE".equalsIgnoreCase(action.getOperation())) {//处理了重复错误，如果主健存在采用更新
				if(dataSyncDao.isExist(db, action)){
					success = dataSyncDao.update(db, action);
				}else{
					success = dataSyncDao.insert(db, action);
				}
			} else if ("DELETE".equalsIgnoreCase(action.getOperation())) {
				success = dataSyncDao.delete(db,action);
			}			
		}
		return success;
	}
}
