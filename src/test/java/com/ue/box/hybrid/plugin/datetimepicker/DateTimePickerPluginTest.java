/*
 * Robolectric tests for the DateTimePicker plugin's pick action. Each call opens a wheel dialog
 * for a type pattern and a default value, and the plugin answers only when the dialog is
 * confirmed. pick runs the action on the shell with a short wait, shown finds the dialog by its
 * package among all shown ones, turn moves a wheel and fires its listener as a user would, and
 * done confirms the dialog and returns the OK text. Invalid defaults get an error at once, and
 * cancel gets no answer.
 */
package com.ue.box.hybrid.plugin.datetimepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.NumberPicker;

import com.mitara.gd_dx_teacher.R;
import com.ue.box.TestApp;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DateTimePickerPluginTest {

	private Activity shell() throws Exception {
		return TestApp.launch(null);
	}

	private List<PluginResult> pick(Activity shell, String type, String value) throws Exception {
		// Arguments are type, default value and two empty strings; the small final wait lets the
		// call return while the dialog is still open, which done relies on when it asserts that no
		// result has come yet.
		return TestApp.exec(shell, "DateTimePicker", "pick", new JSONArray().put(type).put(value).put("").put("").toString(), 50);
	}

	/** The picker dialog shown last (the shell may show dialogs of its own meanwhile). */
	private static AlertDialog shown() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Searches from the newest dialog backwards, so a picker dialog must have been shown; with
		// none, the index drops below zero and get throws.
		for (int i = dialogs.size() - 1; ; i--) {
			if (dialogs.get(i).getClass().getPackage().getName().endsWith("datetimepicker.dialog")) {
				return (AlertDialog) dialogs.get(i);
			}
		}
	}

	private String done(List<PluginResult> results) throws Exception {
		// No answer may exist before the dialog is confirmed.
		assertTrue(results.isEmpty());
		shown().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.await(2000, () -> !results.isEmpty());
		assertEquals(PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
		return results.get(0).getStrMessage();
	}

	@Test
	public void doneGivesTheShownValueInTheTypesPattern() throws Exception {
		Activity shell = shell();
		// Each case is type, default and expected answer; YMDP turns the 14 o'clock hour into the
		// afternoon half-day label, so the hour itself is not returned.
		String[][] cases = { { "Y", "2024", "2024" }, { "YM", "2024-03", "2024-03" }, { "YMD", "2024-03-05", "2024-03-05" },
				{ "YMDH", "2024-03-05 14", "2024-03-05 14" }, { "YMDHM", "2024-03-05 14:07", "2024-03-05 14:07" },
				{ "YMDHMS", "2024-03-05 14:07:09", "2024-03-05 14:07:09" }, { "HM", "14:07", "14:07" },
				{ "HMS", "14:07:09", "14:07:09" }, { "YMDP", "2024-03-05 14", "2024-03-05 下午" } };
		for (String[] c : cases) {
			assertEquals(c[0], c[2], done(pick(shell, c[0], c[1])));
		}
		// A day/month/year layout, month 13, 30 February and a value with an hour for a date-only
		// type are each rejected with the same error text.
		for (String date : new String[] { "5/3/2024", "2024-13-05", "2024-02-30", "2024-03-05 14" }) {
			List<PluginResult> bad = pick(shell, "YMD", date);
			assertEquals(date, PluginResult.Status.ERROR.ordinal(), bad.get(0).getStatus());
			assertEquals("默认日期格式错误", bad.get(0).getStrMessage());
		}
	}

	@Test
	public void cancelGivesNoValue() throws Exception {
		Activity shell = shell();
		for (String[] c : new String[][] { { "YMD", "2024-03-05" }, { "YMDP", "2024-03-05 09" } }) {
			List<PluginResult> results = pick(shell, c[0], c[1]);
			shown().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			// Gives any late answer half a second to arrive; the assertion then checks that none
			// came.
			TestApp.await(500, () -> !results.isEmpty());
			assertTrue(c[0], results.isEmpty());
		}
	}

	/** Turns a wheel of the shown dialog to value, as the user does. */
	private static void turn(int id, int value) {
		NumberPicker picker = shown().findViewById(id);
		int old = picker.getValue();
		picker.setValue(value);
		// NumberPicker.setValue does not fire the listener, so the listener is called by hand with
		// the old and new values.
		shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
	}

	@Test
	public void theDayFollowsAShorterMonth() throws Exception {
		Activity shell = shell();
		// The 31st moved into a 29-day February becomes the 29th, and the 29th moved to a non-leap
		// year becomes the 28th.
		List<PluginResult> results = pick(shell, "YMD", "2024-01-31");
		turn(R.id.m_picker, 2);
		assertEquals("2024-02-29", done(results));
		results = pick(shell, "YMD", "2024-02-29");
		turn(R.id.y_picker, 2023);
		assertEquals("2023-02-28", done(results));
		results = pick(shell, "YMD", "2024-03-01");
		// Turning the day wheel back from 1 to 31 steps into the previous month, giving its last
		// day.
		turn(R.id.d_picker, 31); // back from the 1st into February
		assertEquals("2024-02-29", done(results));
	}

	@Test
	public void changingTheDayPartKeepsTheDay() throws Exception {
		List<PluginResult> results = pick(shell(), "YMDP", "2024-03-05 09");
		NumberPicker part = shown().findViewById(R.id.pra_picker);
		// Setting the half-day wheel to index 1 changes only the half-day; the date stays as it
		// was.
		part.setValue(1);
		shadowOf(part).getOnValueChangeListener().onValueChange(part, 0, 1);

		assertEquals("2024-03-05 下午", done(results));
	}
}
