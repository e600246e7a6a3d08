package com.ue.asf.util;

import com.ue.asf.data.simple.DataRow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONHelper extends xsf.util.JSONHelper {

	/**
	 * Keeps the full long; without this overload a long would widen to the double variant.
	 */
	public static void put(JSONObject object, String name, long value){
		 if(object != null){
			try {
				object.put(name, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
	}

	/**
	 * Parses a JSON array of objects (or one object) into rows, one key per column. JSON nulls
	 * are left out; other non-object array items are skipped. Blank source gives no rows.
	 */
	public static List<DataRow> createDataRows(String source) throws JSONException {
		List<DataRow> rows = new ArrayList<DataRow>();
		if (source == null || source.trim().length() == 0) {
			return rows;
		}
		Object value = new JSONTokener(source).nextValue();
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				Object item = array.get(i);
				if (item instanceof JSONObject) {
					rows.add(createDataRow((JSONObject) item));
				}
			}
		} else if (value instanceof JSONObject) {
			rows.add(createDataRow((JSONObject) value));
		} else {
			throw new JSONException("Not a JSON array or object: " + source);
		}
		return rows;
	}

	private static DataRow createDataRow(JSONObject object) throws JSONException {
		DataRow row = new DataRow();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = object.get(key);
			row.set(key, value == JSONObject.NULL ? null : value);
		}
		return row;
	}
}
