/*
 * Reads JSON array entries as strings or booleans without throwing.
 */
package com.ue.box.hybrid.plugin.bdmap.util;

import org.json.JSONArray;

import xsf.Value;

public class Utils {

	public static String getString(JSONArray jsonArray, int index){
		// An empty string is returned for a null array, a missing index or any read failure.
		String content = "";
		if(jsonArray != null){
			try {
				content = jsonArray.getString(index);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return content;
	}
	
	public static boolean getBoolean(JSONArray jsonArray, int index){
		String content = getString(jsonArray, index);
		return Value.getBoolean(content);
	}
}
