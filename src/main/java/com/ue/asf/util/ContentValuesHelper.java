/*
 * Builds ContentValues from a Map or a JSONObject by passing each entry to setContentValue. That
 * method keeps Integer and Long as numbers, stores a Date as its millisecond time and writes any
 * other value as its toString() text.
 */
package com.ue.asf.util;

import android.content.ContentValues;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import xsf.util.Log;

public class ContentValuesHelper {

	public static ContentValues getContentValues(Map<String, Object> map) {
		ContentValues cv = new ContentValues();
		for (String key : map.keySet()) {
			setContentValue(cv, key, map.get(key));
		}

		return cv;
	}

	public static ContentValues getContentValues(JSONObject data) {
		ContentValues cv = new ContentValues();
		Iterator<String> iterator = data.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			try {
				// A key whose value cannot be read is logged and skipped, and the rest are still
				// copied.
				setContentValue(cv, key, data.get(key));
			} catch (Exception e) {
				Log.e(e);
			}
		}
		return cv;
	}

	public static void setContentValue(ContentValues cv, String key,
			Object value) {
		// A null value is skipped, so its key is left out rather than stored as SQL NULL;
		// JSONObject.NULL is not null and is stored as the text "null".
		if (cv != null && value != null) {
			// The class is compared exactly, so Double or Boolean values are stored as text: true
			// becomes "true".
			if (value.getClass() == Integer.class) {
				cv.put(key, (Integer) value);
			} else if (value.getClass() == Long.class) {
				cv.put(key, (Long) value);
			} else if (value.getClass() == Date.class) {
				cv.put(key, ((Date) value).getTime());
			} else {
				cv.put(key, value.toString());
			}
		}
	}
}
