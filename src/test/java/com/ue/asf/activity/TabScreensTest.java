/*
 * Robolectric test of MainTabActivity through Main, which defines two tab columns and builds in
 * code the layout the activity looks up by id. It checks that a column becomes a tab spec tagged
 * with its id that launches its activity class under its label, that checking a radio button
 * switches the current tab, and that the back key asks for confirmation.
 */
package com.ue.asf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.ue.asf.model.tab.TabColumn;
import com.ue.asf.model.tab.TabControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class TabScreensTest {
	/**
	 * Empty activities serve only as tab targets.
	 */
	public static class Home extends Activity {
	}

	public static class Mine extends Activity {
	}

	public static class Main extends MainTabActivity {
		public Main() {
			// Layout id 0, since the setContentView override below builds the views in code.
			super(0);
			// 100 matches the RadioGroup id set below; the column ids 101 and 102 become radio
			// button ids and tab tags.
			tabControl = new TabControl(100,
					new TabColumn(101, android.R.string.ok, android.R.drawable.ic_menu_today, Home.class),
					new TabColumn(102, android.R.string.cancel, android.R.drawable.ic_menu_myplaces, Mine.class));
		}

		/** The layout a subclass gives: tab host, tabs, content and the radio group of tab ids. */
		@Override
		public void setContentView(int layoutResID) {
			TabHost host = new TabHost(this);
			// TabHost looks up its tab widget and content by these framework ids.
			host.setId(android.R.id.tabhost);
			LinearLayout box = new LinearLayout(this);
			box.setOrientation(LinearLayout.VERTICAL);
			TabWidget tabs = new TabWidget(this);
			tabs.setId(android.R.id.tabs);
			FrameLayout content = new FrameLayout(this);
			content.setId(android.R.id.tabcontent);
			RadioGroup group = new RadioGroup(this);
			group.setId(100);
			for (TabColumn column : tabControl.columns()) {
				RadioButton button = new RadioButton(this);
				// Each radio id equals its column id, so check(102) names the second column.
				button.setId(column.getId());
				group.addView(button);
			}
			box.addView(tabs);
			box.addView(content);
			box.addView(group);
			host.addView(box);
			setContentView(host);
		}
	}

	@Test
	public void oneTabPerColumnSwitchedByTheRadioGroupAndBackAsks() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// A tab's tag is its column id as a string.
		ShadowTabHost.ShadowTabSpec mine = shadowOf(shadowOf(main.tabHost).getSpecByTag("102"));
		assertEquals(Mine.class.getName(), mine.getContentAsIntent().getComponent().getClassName());
		assertEquals(main.getString(android.R.string.cancel), mine.getIndicatorLabel());

		main.mainTab.check(102);
		assertEquals("102", main.tabHost.getCurrentTabTag());

		// Back is consumed and opens a confirmation dialog instead of finishing.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("你确定要退出吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
