/*
 * Builds a DataRowsSet from the server's download XML in one pass over pull-parser events. A Rows
 * element opens a DataRows carrying its TaskId and Operation attributes. A Row element opens a
 * DataRow with a default TableName, and other elements nested below the root become Column objects
 * whose text is their value. Closing tags attach each finished DataRow to the current DataRows and
 * each DataRows to the set, so the nesting of the objects follows the open elements. Nothing is
 * attached unless its parent object already exists.
 */
package com.ue.datasync.sync.download;

import com.ue.datasync.entity.db.Column;
import com.ue.datasync.entity.db.DataRow;
import com.ue.datasync.entity.db.DataRows;
import com.ue.datasync.entity.db.DataRowsSet;
import com.ue.datasync.sync.common.Constants;
import com.ue.datasync.sync.common.XMLParser;
import com.ue.datasync.util.Utils;

import java.io.InputStream;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;

import xsf.Value;
import xsf.util.StringHelper;

public class DownloadXMLParser extends XMLParser {

	public DownloadXMLParser(Reader reader) throws Exception {
		super(reader);
	}

	public DownloadXMLParser(InputStream input) throws Exception {
		super(input);
	}
	
    @Override
    public Object parseXML() throws Exception {
        // Created only on the START_DOCUMENT event; if parsing begins past that event the method
        // returns null, which DataDownloadClient treats as a parse failure.
        DataRowsSet ds = null;
        DataRows dr = null;
        DataRow dataRow = null;
        String tableName = "";

        String taskId=null;
        String operation=null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            Column column = null;
            switch (eventType) {
                // 文档开始
                case XmlPullParser.START_DOCUMENT:
                    ds = new DataRowsSet();
                    break;
                // 标签开始
                case XmlPullParser.START_TAG: {
                    String tag = parser.getName();
                    if ("Rows".equals(tag)) {
                        // Both values are stored as given, which is null when the attribute is
                        // absent.
                        taskId = parser.getAttributeValue(null, "TaskId");
                        operation = parser.getAttributeValue(null, "Operation");
                        dr = new DataRows();
                        dr.setTaskId(taskId);
                        dr.setOperation(operation);
                    } else if ("Row".equals(tag)) {
                        // The row's table name is the default for its columns until the matching
                        // Row end tag clears it.
                        tableName = parser.getAttributeValue(null, "TableName");
                        dataRow = new DataRow();
                        if (Constants.DEBUG) {
                            System.out.println("Row Begin=====================");
                        }
                    } else if (parser.getDepth() > 1) {
                        String property = parser.getName();
                        column = new Column();
                        String tableNameOfColumn = parser.getAttributeValue(null,
                                "TableName");
                        // A column's own TableName wins; otherwise, inside a row with a non-empty
                        // table name, the row's table is used. putColumn receives this name, so
                        // one row can hold columns for several tables.
                        if (dataRow != null
                                && StringHelper.isNotNullAndEmpty(tableName)
                                && StringHelper.isNullOrEmpty(tableNameOfColumn)) {
                            tableNameOfColumn = tableName;
                        }
                        boolean primaryKey = Value.getBoolean(parser
                                .getAttributeValue(null, "PrimaryKey"));
                        column.setName(parser.getName());
                        column.setTableName(Utils.toUpperCase(tableNameOfColumn));
                        column.setDbType(parser.getAttributeValue(null, "DbType"));
                        column.setPrimaryKey(primaryKey);

                        // nextText takes the column's text and moves to its end tag, which the
                        // END_TAG case then ignores because it is neither Row nor Rows.
                        column.setValue(parser.nextText());
                        dataRow.putColumn(tableNameOfColumn, column);
                        if (Constants.DEBUG) {
                            System.out.println("property:" + property + "="
                                    + column.getValue());
                        }
                    }

                }
                    break;
                // 标签结束
                case XmlPullParser.END_TAG: {
                    if ("Row".equals(parser.getName())) {
                        if (dataRow != null && dr != null) {
                            // A row that ends outside any Rows element is dropped.
                            dr.getDataRowList().add(dataRow);
                        }
                        tableName = "";
                        // Clearing the row and its table name keeps later columns from inheriting
                        // them.
                        dataRow = null;
                        if (Constants.DEBUG) {
                            System.out.println("Row End=====================");
                        }
                    } else if ("Rows".equals(parser.getName())) {
                        if (ds != null && dr != null) {
                            ds.getDataRows().add(dr);
                        }
                        // The next Rows starts from a fresh DataRows, and a Rows end tag with no
                        // open Rows adds nothing.
                        dr = null;
                    }
                }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        return ds;
    }
}
