/*
 * Orders DatabaseVersionItem objects by ascending version, so 1.0 comes before 1.2, and treats a
 * null on either side as equal to anything.
 */
package com.ue.datasync.sync.database;

import com.ue.datasync.entity.DatabaseVersionItem;

import java.util.Comparator;

public class DatabaseVersionComparator implements Comparator<DatabaseVersionItem> {

	@Override
	public int compare(DatabaseVersionItem d1, DatabaseVersionItem d2) {
		int result = 0;
		if (d1 == null || d2 == null) {
			result = 0;
		} else if (d1.getVersion() > d2.getVersion()) {
			result = 1;
		} else if (d1.getVersion() == d2.getVersion()) {
			result = 0;
		} else {
			result = -1;
		}
		return result;
	}

}
