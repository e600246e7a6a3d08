/*
 * Cursor adapter that turns each database row into a JSONObject and lets the controller fill the
 * inflated row view from it. The second constructor opens the database.sqlite file and runs the
 * given SQL to get its cursor.
 */
package com.ue.asf.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.ue.asf.data.DatabaseHelper;
import com.ue.asf.mvc.XControler;
import com.ue.asf.util.CursorHelper;

import org.json.JSONObject;

import xsf.util.Log;

public class XMVCCursorAdapter extends CursorAdapter {
	protected int layoutId;
	protected LayoutInflater layoutInflater;
	protected Context context;
	protected XControler controler;
	public XMVCCursorAdapter(XControler controler,Context context, int flags, Cursor c,
			int id) {
		super(context, c);
		this.controler=controler;
		layoutInflater = LayoutInflater.from(context);
		this.layoutId = id;
		this.context = context;
	}
	public XMVCCursorAdapter(XControler controler,Context context, int flags, String SQL,
			int id) {
		this(controler,context,flags,DatabaseHelper.open(context,"database.sqlite").query(SQL),id);
	}
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		try{
			// The row is kept as the view's tag so handlers can read it back. Any failure in
			// conversion or binding is only logged, and the view keeps whatever it showed before.
			JSONObject jsonObject = CursorHelper.toJSONObject(cursor);
			if(jsonObject!=null){
				view.setTag(jsonObject);
				controler.setJSONObject(view,jsonObject);
			}
		}catch(Exception e){
			Log.e(e);
		}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing parent gives correct layout params, while false leaves the attaching to the
		// list, as adapter views require.
		return inflater.inflate(layoutId, parent, false);
	}
}
