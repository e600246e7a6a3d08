/*
 * Turns the server's database upgrade XML into a list of DatabaseVersionItem objects. Each Rows
 * element supplies a version attribute, and its text body becomes the SQL data. Only elements
 * whose version is above BoxApplication.databaseVersion are kept, in document order; sorting is
 * left to the caller.
 */
package com.ue.datasync.sync.database;

import com.ue.box.app.BoxApplication;
import com.ue.datasync.entity.DatabaseVersionItem;
import com.ue.datasync.sync.common.XMLParser;

import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import xsf.Value;

public class DatabaseXMLParser extends XMLParser {

	public DatabaseXMLParser(Reader reader) throws Exception {
		super(reader);
	}

	public DatabaseXMLParser(InputStream input) throws Exception {
		super(input);
	}

	@Override
	public Object parseXML() throws Exception {
		List<DatabaseVersionItem> databaseItemList = new ArrayList<DatabaseVersionItem>();
		float version = -1;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG: {
				String tag = parser.getName();
				if ("Rows".equals(tag)) {
					try{
						// A missing or unreadable version becomes -1, which is never newer than a
						// local version of -1 or above, so such a block is dropped.
						version = Value.getFloat(parser.getAttributeValue(null, "version"),-1);
					}catch(Exception ex){
						version = -1;
						ex.printStackTrace();
					}
				
					if (BoxApplication.databaseVersion < version) {
						// nextText reads the element's text and leaves the parser on its end tag,
						// so the following next() continues after the block.
						String data = parser.nextText();
						DatabaseVersionItem item = new DatabaseVersionItem(version, data);
						databaseItemList.add(item);
					}
				}
			}
				break;
			}
			eventType = parser.next();
		}
		return databaseItemList;
	}
}
