/*
 * Autocomplete adapter that filters by running an SQL template against the local database for each
 * typed constraint. When a suggestion is picked, it hands the whole row to the controller.
 */
package com.ue.asf.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

import com.ue.asf.data.DatabaseHelper;
import com.ue.asf.mvc.XControler;
import com.ue.asf.util.CursorHelper;

import org.json.JSONObject;

public class AutoCompleteAdater extends SimpleCursorAdapter {
	private DatabaseHelper database;
	private String sqlTemplate;
	private XControler controller;
	public AutoCompleteAdater(XControler controller,Context context, int layout, String[] from,
			int[] to,String sqlTemplate) {
		super(context, layout, null, from, to);
		this.sqlTemplate=sqlTemplate;
		database=DatabaseHelper.open(context);
		this.controller=controller;
	}

	/**
	 * Puts the typed text in place of [KEY] in the template, so o'k becomes o''k inside the
	 * quotes; a null constraint returns no cursor.
	 */
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// 转义单引号，避免输入破坏SQL语句
		if(constraint!=null) return database.query(sqlTemplate.replace("[KEY]", constraint.toString().replace("'", "''")));
		return null;
	}
	
	/**
	 * Before returning the text, pushes the selected row as JSON to the controller. The displayed
	 * text comes from column 1, so the template must select the display value as its second
	 * column.
	 */
	@Override
	public CharSequence convertToString(Cursor cursor) {
		JSONObject jsonObject = CursorHelper.toJSONObject(cursor);
		if(jsonObject!=null)controller.setJSONObject(jsonObject);
		return cursor.getString(1);
	}

}
