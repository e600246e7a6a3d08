/*
 * Robolectric tests for the NFC temperature-log reader. A tag built by TestApp.sampleTag is
 * discovered, which opens NFCActivity on the nfc page, and the page's NFC getData call is run to
 * fetch the decoded log as JSON. Tests change the tag's blocks, log state or error table to steer
 * the read. forgetLastRead zeroes NFCActivity's static read time before each test and between two
 * reads within one test, so a second discovery of the same tag is read again.
 */
package com.ue.box.cordova.plugin.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ue.box.TestApp;
import com.ue.box.cordova.plugin.nfc.activity.NFCActivity;
import com.ue.box.cordova.plugin.nfc.dao.NFCDAO;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import standin.Sl13aTag;

@RunWith(RobolectricTestRunner.class)
public class NFCActivityTest {

	/** Each test's clock starts afresh, while NFCActivity's statics keep the last test's read time. */
	@Before
	public void forgetLastRead() throws Exception {
		// The field is private and static, so it is reached by reflection and set with a null
		// target.
		Field field = NFCActivity.class.getDeclaredField("runingTimeMillis");
		field.setAccessible(true);
		field.setLong(null, 0);
	}

	/**
	 * Runs the page's getData and asserts the expected status ordinal; the message is parsed as
	 * JSON for both OK and ERROR answers.
	 */
	private static JSONObject getData(Activity activity, int status) throws Exception {
		PluginResult result = TestApp.exec(activity, "NFC", "getData", new JSONArray()).get(0);
		assertEquals(status, result.getStatus());
		return new JSONObject(result.getMessage());
	}

	@Test
	public void tagReadingReachesThePage() throws Exception {
		Activity activity = TestApp.discoverTag(TestApp.sampleTag().tag());
		assertEquals("file:///android_asset/www/nfc.html", TestApp.lastUrl(activity));
		JSONObject data = getData(activity, PluginResult.Status.OK.ordinal());
		JSONArray t = data.getJSONArray("temperatures");
		// The sample tag's six values, compared with a 1e-6 tolerance because they come back as
		// JSON doubles.
		double[] expected = {3.807, 5.497, 11.75, -0.08, 20.2, 7.187};
		assertEquals(expected.length, t.length());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], t.getDouble(i), 1e-6);
		}
		assertEquals(1.948, data.getDouble("temperatureMin"), 1e-6);
		assertEquals(9.891, data.getDouble("temperatureMax"), 1e-6);
		assertEquals(3, data.getInt("numExceeded"));
		assertEquals(3, data.getInt("status"));
		assertEquals(6.68, data.getDouble("temperature"), 1e-6);
		assertEquals("E007060504030201", data.getString("uid"));
		assertEquals("2024-05-01 08:00:00", data.getString("startTime"));
		assertEquals("12345678", data.getString("calibrationData"));
		// Each successful read is also stored under its id, giving one row in NFCDAO.
		assertEquals(1, new NFCDAO(activity).getCount(data.getString("id")));
	}

	@Test
	public void longLogIsClippedFromItsStartAndAFailedReadIsFlagged() throws Exception {
		Sl13aTag tag = TestApp.sampleTag();
		// With 36 records, 2 clipped at the start and 3 at the end, 36 - 2 - 3 = 31 temperatures
		// remain, and the start time moves past the two clipped records.
		tag.block(0, TestApp.word(0xB0 << 8 | 0x23 << 24)); // clip 2 records at the start, 3 at the end
		System.arraycopy(TestApp.word(1 | 36 << 14 | 13 << 24), 0, tag.logState, 0, 4); // 36 records
		// Blocks 3 to 12 all get the same packed word, so the longer log has data in every block
		// it reads.
		for (int n = 3; n <= 12; n++) {
			tag.block(n, TestApp.word(600 | 600 << 10 | 600 << 20));
		}
		JSONObject data = getData(TestApp.discoverTag(tag.tag()), PluginResult.Status.OK.ordinal());
		assertEquals(31, data.getJSONArray("temperatures").length());
		assertEquals("2024-05-01 08:10:00", data.getString("startTime"));
		assertFalse(data.getBoolean("readFailure"));

		// Zeroed again so that discovering the same tag a second time is read rather than skipped.
		forgetLastRead();
		tag.errors.put(0x23, -1); // the link fails while the records are read
		// A link failure while reading the records still answers OK, with readFailure set instead
		// of an error status.
		data = getData(TestApp.discoverTag(tag.tag()), PluginResult.Status.OK.ordinal());
		assertTrue(data.getBoolean("readFailure"));
	}

	@Test
	public void tagErrorFlagGivesItsMessage() throws Exception {
		Sl13aTag tag = TestApp.sampleTag();
		// An error entry for command 0xAD turns the answer into ERROR with a readable message.
		tag.errors.put(0xAD, 0xA3);
		Activity activity = TestApp.discoverTag(tag.tag());
		JSONObject data = getData(activity, PluginResult.Status.ERROR.ordinal());
		assertEquals("Temperature measurement error", data.getString("message"));
	}
}
