/*
 * Two-level list built from one SQL statement with one bound parameter. Groups are the rows
 * returned for the argument 0, and each group's children are the rows returned for that group's
 * ID, so the statement selects rows by parent id.
 */
package com.ue.asf.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorTreeAdapter;

import com.ue.asf.data.DatabaseHelper;

public class XSimpleCursorTreeAdapter extends SimpleCursorTreeAdapter {
	private Context context;
	private String sql;
	public XSimpleCursorTreeAdapter(Context context, String group_display_key,
			String child_display_key, String sql) {
		super(context, DatabaseHelper.open(context).query(sql, 
				new String[]{String.valueOf(0)}),
				android.R.layout.simple_expandable_list_item_1, new String[]{group_display_key}, new int[]{android.R.id.text1},
				android.R.layout.simple_expandable_list_item_1, new String[]{child_display_key}, new int[]{android.R.id.text1});
		this.sql = sql;
		this.context = context;
	}

	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {
		// The group query must return an ID column; a group with ID 5 runs the same SQL with 5 as
		// its argument.
		String id = groupCursor.getString(groupCursor.getColumnIndex("ID"));
		return DatabaseHelper.open(context).query(sql,new String[]{id});
	}
	
	// 所有子项均可选中
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
