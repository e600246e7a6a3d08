/*
 * Groups rows under one task id and one operation; the row list starts empty and the getter
 * returns the list itself, so callers add rows through it.
 */
package com.ue.datasync.entity.db;

import java.util.ArrayList;
import java.util.List;

/**
 *  一个任务（下载）或一个表（获取）的多行数据及其操作类型
 *
 */
public class DataRows {
	private String taskId;
	private String operation;
	private List<DataRow> dataRowList = new ArrayList<DataRow>();

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public List<DataRow> getDataRowList() {
		return dataRowList;
	}
}
