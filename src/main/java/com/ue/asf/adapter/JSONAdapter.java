/*
 * Base list adapter backed by a JSONArray of objects. Subclasses supply getView and use the
 * inflater, context and list view kept here.
 */
package com.ue.asf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.util.Log;

/**
 *	适配器
 * */
public class JSONAdapter extends BaseAdapter{
	protected Context context;
	protected LayoutInflater layoutInflater;
	protected JSONArray jsonArray = new JSONArray();
	/**
	 * The list view this adapter serves; subclasses cast it to their own view type.
	 */
	protected View view;
	public JSONAdapter(Context context, View view){
		this.context=context;
		this.view=view;
		layoutInflater = LayoutInflater.from(context);
	}
	public void add(JSONObject jsonObject){
		jsonArray.put(jsonObject);
	}
	/**
	 * Text that is not a valid JSON object is logged and dropped, so the count does not change.
	 */
	public void add(String str){
		try {
			add(new JSONObject(str));
		} catch (JSONException e) {
			Log.e(e);
		}
	}
	public void clear(){
		// Replaces the array instead of emptying it, so a reference taken earlier from getData
		// keeps the old rows.
		jsonArray = new JSONArray();
	};
	public JSONArray getData(){
		return jsonArray;
	}
	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		try{
			// An out-of-range position is logged and yields null.
			o=jsonArray.get(position);
		}catch(Exception e){
			Log.e(e);
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		JSONObject jsonObject = (JSONObject) getItem(position);
		if(jsonObject!=null){
			try {
				// Ids come from each object's ID field; 0 is returned when the item is missing or
				// has no ID that converts to long.
				return jsonObject.getLong("ID");
			} catch (Exception e) {
				Log.e(e);
			}
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns null here; subclasses override it to build rows.
		return null;
	}
}
