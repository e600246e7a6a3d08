package com.ue.asf.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ue.asf.adapter.XMVCJSONAdapter;
import com.ue.asf.ui.widget.DateTextView;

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

		assertEquals(" 张三 ", name.getText().toString());
		assertTrue(done.isChecked());
		JSONObject back = controler.getJSONObject();
		assertEquals("张三", back.getString("NAME"));
		assertEquals("1", back.getString("DONE"));
		assertEquals("2024-03-05 10:20:30", back.getString("DAY"));

		// a list row, as the JSON adapter binds it
		controler.bind(android.R.id.text1, "TITLE");
		XMVCJSONAdapter adapter = new XMVCJSONAdapter(controler, activity, null, android.R.layout.simple_list_item_1);
		adapter.add(new JSONObject("{NAME:'李四',DONE:'0',DAY:'',TITLE:'第一行'}"));
		assertEquals("第一行", ((TextView) adapter.getView(0, null, form)).getText().toString());
	}
}
