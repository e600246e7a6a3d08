/*
 * Renders two composite widgets under Robolectric's native graphics so that real bitmap pixels can
 * be read. TabItemView keeps its index and label and draws a count badge in its second child.
 * DateTextView shows only the date part of a date-time on its first child, a button, while getText
 * returns the full value; its second child moves the date back one day.
 */
package com.ue.asf.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;

import com.ue.asf.ui.widget.DateTextView;
import com.ue.asf.widget.sliding.TabItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemViewsTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void tabItemShowsTextAndBadge() {
		TabItemView tab = new TabItemView(activity);
		tab.init(2, "通知");
		tab.setCount(3);
		ImageView badge = (ImageView) tab.getChildAt(1);
		// Pixel (6,6) lies inside the drawn badge; with a count of 3 it is solid red.
		int center = ((BitmapDrawable) badge.getDrawable()).getBitmap().getPixel(6, 6);
		assertEquals(Color.rgb(255, 38, 38), center);
		tab.setCount(0);
		// A count of 0 keeps the badge view but leaves that pixel fully transparent.
		assertEquals(0, Color.alpha(((BitmapDrawable) badge.getDrawable()).getBitmap().getPixel(6, 6)));
		assertEquals("通知", tab.getTextView().getText().toString());
		assertEquals(2, tab.getIndex());
	}

	@Test
	public void dateTextShowsTheDateAndYesterday() throws Exception {
		DateTextView view = new DateTextView(activity);
		view.setText("2024-03-05 10:20:30");
		Button date = (Button) view.getChildAt(0);
		assertEquals("2024-03-05", date.getText().toString());
		assertEquals("2024-03-05 10:20:30", view.getText());

		view.getChildAt(1).performClick();
		// The expected date is yesterday counted from today's clock, not from the date shown
		// before the click.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), date.getText().toString());
	}
}
