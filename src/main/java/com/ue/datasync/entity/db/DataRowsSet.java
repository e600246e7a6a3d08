/*
 * Holds a mutable list of DataRows objects that starts empty and can be read or replaced.
 */
package com.ue.datasync.entity.db;

import java.util.ArrayList;
import java.util.List;

/**
 *  多行的数据，每一行是一个数据集合List<Column>，需要按多行数据进行更新
 *
 */
public class DataRowsSet {
	
	private List<DataRows> dataRows = new ArrayList<DataRows>();

	public List<DataRows> getDataRows() {
		return dataRows;
	}

	public void setDataRows(List<DataRows> dataRows) {
		this.dataRows = dataRows;
	}

}
