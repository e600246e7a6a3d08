/*
 * Checks that xsf.util.Log writes to the platform log as captured by Robolectric's ShadowLog. Info
 * and error entries appear under the given tag, the exception text follows a newline, and a null
 * message returns -1 and writes nothing.
 */
package xsf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

	@Test
	public void writesToThePlatformLog() {
		// Clearing first means only the entries written below are counted, so the size of 2 holds.
		ShadowLog.clear();
		Log.i("box", "started");
		Log.e("box", "failed", new IllegalStateException("no network"));
		assertEquals(-1, Log.d("box", null));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("box");
		assertEquals(2, logs.size());
		assertEquals(Log.INFO, logs.get(0).type);
		assertEquals("started", logs.get(0).msg);
		assertEquals(Log.ERROR, logs.get(1).type);
		assertTrue(logs.get(1).msg.startsWith("failed\njava.lang.IllegalStateException: no network"));
	}
}
