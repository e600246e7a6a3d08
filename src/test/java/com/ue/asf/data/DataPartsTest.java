/*
 * Robolectric tests of the data layer on the test application's context: DatabaseHelper saving,
 * updating, querying and deleting rows of a table with audit columns; a cursor tree adapter that
 * nests rows under a parent; JSONAdapter filled from JSON text; and JSONDataTable looked up by
 * position and by ID.
 */
package com.ue.asf.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ue.asf.adapter.JSONAdapter;
import com.ue.asf.adapter.XSimpleCursorTreeAdapter;
import com.ue.asf.data.simple.DataRow;
import com.ue.asf.data.simple.DataTable;
import com.ue.asf.data.simple.JSONDataTable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataPartsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void helperSavesUpdatesAndReadsRowsAsJsonAndTables() throws Exception {
		DatabaseHelper db = DatabaseHelper.open(app, "parts.db");
		// The audit columns are there for save to fill; CREATETIME is checked below.
		db.open().execSQL("CREATE TABLE T (ID TEXT PRIMARY KEY, NAME TEXT, N INTEGER, CREATETIME TEXT,"
				+ " CREATEUSERID TEXT, UPDATETIME TEXT, UPDATEUSERID TEXT)");
		JSONObject row = new JSONObject().put("NAME", "a").put("N", 7);
		// Saving without an ID inserts a row and writes the new ID back into the same JSONObject,
		// which the next line reads.
		assertTrue(db.save("T", "ID", row));
		String id = row.getString("ID");
		// Saving with an existing ID updates that row: NAME becomes b while N keeps 7, as checked
		// below.
		assertTrue(db.save("T", "ID", new JSONObject().put("ID", id).put("NAME", "b")));
		// A separate insert, so the table now holds two rows.
		assertTrue(db.save("T", "ID", new JSONObject().put("NAME", "c").put("N", 8)));

		JSONObject first = db.queryJSONObject("T", "ID,NAME,N,CREATETIME", id);
		assertEquals("b", first.getString("NAME"));
		// N comes back as a Long; assertEquals on objects uses equals, so 7 as an Integer would
		// not match.
		assertEquals(7L, first.get("N"));
		assertTrue(first.has("CREATETIME"));
		assertEquals(2, db.queryJSONArray("select * from T order by NAME").length());
		assertEquals("c", db.queryStringValue("select NAME from T where N=?", new String[] { "8" }));

		DataTable page = db.query("T", new String[] { "NAME" }, null, null, 1, 5);
		assertEquals(1, page.size());
		// After delete, queryObject finds no row and returns null.
		assertTrue(db.delete("T", id));
		assertNull(db.queryObject("select * from T where ID=?", new String[] { id }));
	}

	@Test
	public void cursorTreeAdapterBindsGroupsAndChildren() {
		DatabaseHelper db = DatabaseHelper.open(app);
		db.open().execSQL("CREATE TABLE ORG (ID INTEGER, _id INTEGER, PARENT INTEGER, NAME TEXT)");
		// One row with PARENT 0 and two rows whose PARENT is 1.
		db.open().execSQL("INSERT INTO ORG VALUES (1, 1, 0, '教务处'), (2, 2, 1, '张老师'), (3, 3, 1, '李老师')");
		// The group count of 1 and child count of 2 show that groups are the top row and children
		// come from this query for the group's id; _id is present because Android cursor adapters
		// require a column of that name.
		XSimpleCursorTreeAdapter adapter = new XSimpleCursorTreeAdapter(app, "NAME", "NAME",
				"select * from ORG where PARENT=?");
		FrameLayout parent = new FrameLayout(app);
		assertEquals(1, adapter.getGroupCount());
		assertEquals("教务处", ((TextView) adapter.getGroupView(0, true, null, parent)).getText().toString());
		assertEquals(2, adapter.getChildrenCount(0));
		// Child 1 is 李老师, the second child in insertion order.
		assertEquals("李老师", ((TextView) adapter.getChildView(0, 1, true, null, parent)).getText().toString());
	}

	@Test
	public void jsonAdapterAddsRowsFromTextAndClears() {
		// Starts with no data; add parses the JSON text into a row.
		JSONAdapter adapter = new JSONAdapter(app, null);
		adapter.add("{\"ID\":12,\"NAME\":\"x\"}");
		assertEquals(1, adapter.getCount());
		// The item id is the row's ID field.
		assertEquals(12, adapter.getItemId(0));
		adapter.clear();
		assertEquals(0, adapter.getCount());
	}

	@Test
	public void tablesHoldRowsByIndexAndId() {
		JSONDataTable table = new JSONDataTable();
		table.add("[{\"ID\":5,\"NAME\":\"a\"},{\"ID\":6,\"NAME\":\"b\"}]");
		assertEquals(2, table.size());
		// A long argument selects get by ID; an int argument selects get by position.
		assertEquals("b", table.get(6L).getString("NAME"));
		DataRow changed = new DataRow();
		changed.set("ID", 9L);
		changed.set("NAME", "c");
		// Updating ID 5 with a row whose ID is 9 changes its key: get(5L) then finds nothing, and
		// the size stays 2.
		table.update(5L, changed);
		assertNull(table.get(5L));
		assertEquals(2, table.size());
		assertEquals("c", table.get(1).getString("NAME"));
		// Deleting by ID 6 leaves one row.
		table.delete(6L);
		assertEquals(1, table.size());
	}
}
