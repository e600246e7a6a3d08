/*
 * Keeps a JSON array of records, which the constructor seeds with a single empty JSON object.
 */
package com.ue.asf.mvc.model;

import com.ue.asf.mvc.XControler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据模型
 * 
 *
 */
public class XModel {
	
	private JSONArray data = new JSONArray();
	
	
	public XModel(XControler controller){
		data.put(new JSONObject());
	}
	
	
	public JSONObject getJSONObject(){
		return null;
	}
	
	
	public JSONArray getJSONArray(){
		return null;
	}
	
}
