/*
 * Exposes a JSONDataTable to an AdapterView: add(json) fills the table, and the count, item and id
 * all come from it, with the id being getRowId at that position. getView returns null, so a
 * subclass must build the row views.
 */
package com.ue.asf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ue.asf.data.simple.JSONDataTable;

/**
 * 以 JSONDataTable 为数据的适配器: 每行是一个 DataRow, 行ID为其 "ID" 列。
 * 与 JSONAdapter 一样 getView 返回 null, 由子类提供视图。
 */
public class JSONDataTableAdapter extends BaseAdapter {
	protected Context context;
	protected LayoutInflater layoutInflater;
	/**
	 * The table exists from construction, so getCount is 0 before any add.
	 */
	protected JSONDataTable dataTable = new JSONDataTable();
	protected View view;

	public JSONDataTableAdapter(Context context, View view) {
		this.context = context;
		this.view = view;
		layoutInflater = LayoutInflater.from(context);
	}

	/** 添加JSON数组(或对象)中的行 */
	public void add(String json) {
		dataTable.add(json);
	}

	public JSONDataTable getData() {
		return dataTable;
	}

	@Override
	public int getCount() {
		return dataTable.size();
	}

	@Override
	public Object getItem(int position) {
		return dataTable.get(position);
	}

	@Override
	public long getItemId(int position) {
		return dataTable.getRowId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
