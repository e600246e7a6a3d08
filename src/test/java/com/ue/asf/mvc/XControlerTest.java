/*
 * Robolectric tests of form binding. An XControler maps view ids or view objects to JSON keys,
 * fills those views from a JSONObject and reads them back as JSON, and an XMVCJSONAdapter reuses
 * the same controler's bindings to render list rows. The second test drives XView directly: it
 * binds views under a row index before any data exists, then fills them from the JSONArray element
 * at that index.
 */
package com.ue.asf.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ue.asf.adapter.XMVCJSONAdapter;
import com.ue.asf.mvc.view.XView;
import com.ue.asf.ui.widget.DateTextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XControlerTest {

	@Test
	public void bindsValuesToViewsAndReadsThemBack() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout form = new LinearLayout(activity);
		EditText name = new EditText(activity);
		name.setId(1);
		CheckBox done = new CheckBox(activity);
		done.setId(2);
		DateTextView date = new DateTextView(activity);
		form.addView(name);
		form.addView(done);
		form.addView(date);
		activity.setContentView(form);

		XControler controler = new XControler(activity);
		controler.bind(1, "NAME");
		controler.bind(2, "DONE");
		controler.bind(date, "DAY");
		controler.setJSONObject(new JSONObject("{NAME:' 张三 ',DONE:'1',DAY:'2024-03-05 10:20:30',OTHER:'x'}"));

		// The EditText shows the value exactly as given, spaces included, yet getJSONObject below
		// returns it trimmed, so the trimming happens when values are read back, not when they are
		// set.
		assertEquals(" 张三 ", name.getText().toString());
		// The string '1' checks the CheckBox, and reading it back gives '1' again.
		assertTrue(done.isChecked());
		JSONObject back = controler.getJSONObject();
		assertEquals("张三", back.getString("NAME"));
		assertEquals("1", back.getString("DONE"));
		// The DateTextView round-trips the full date and time, not just the date part it displays.
		assertEquals("2024-03-05 10:20:30", back.getString("DAY"));

		// a list row, as the JSON adapter binds it
		controler.bind(android.R.id.text1, "TITLE");
		// The row layout's root is the platform TextView text1, so the TITLE binding added just
		// above is what fills row 0.
		XMVCJSONAdapter adapter = new XMVCJSONAdapter(controler, activity, null, android.R.layout.simple_list_item_1);
		adapter.add(new JSONObject("{NAME:'李四',DONE:'0',DAY:'',TITLE:'第一行'}"));
		assertEquals("第一行", ((TextView) adapter.getView(0, null, form)).getText().toString());
	}

	@Test
	public void formWithoutKeysBindsLaterSetsAndClearsItsRadioGroup() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EditText name = new EditText(activity);
		RadioGroup sex = new RadioGroup(activity);
		RadioButton male = new RadioButton(activity);
		male.setId(3);
		male.setTag("M");
		sex.addView(male);

		XView view = new XView(activity, false);
		// Before anything is bound, a key reads as null.
		assertNull(view.getValue("NAME"));
		// Both views are bound under index 2, which setJSONArray matches to the array's third
		// element.
		view.bind(2, name, "NAME");
		view.bind(2, sex, "SEX");
		assertSame(name, view.getView(2, "NAME"));
		// Only element 2 reaches these views. Its SEX value 'M' selects the radio button whose tag
		// is M; element 3's NAME is not applied to the EditText bound under index 2.
		view.setJSONArray(new JSONArray("[{},{},{SEX:'M'},{NAME:'x'}]"));
		assertEquals("M", view.getValue(2, "SEX"));
		// An empty string clears the group's selection, and getValue then reports null rather than
		// an empty string.
		view.setValue(2, "SEX", "");
		assertNull(view.getValue(2, "SEX"));

		// The EditText is still empty here: no element at index 2 carried a NAME, and the key
		// event enters no text.
		name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertEquals("", name.getText().toString());
	}
}
