/*
 * Tests that APNUtil.open switches the preferred APN to the office entry and that close restores
 * the one preferred before. A test provider under the "telephony" authority serves two carrier
 * rows for most paths, and for a path ending in "preferapn" it serves one row holding the static
 * preferred id. update stores the written apn_id in that same field, so the test reads every
 * switch from it.
 */
package com.ue.asf.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class APNUtilTest {

	/** The telephony carriers table: two APNs, the preferred one kept in "preferred". */
	public static class Carriers extends ContentProvider {
		/** 0: the device has no preferred APN. */
		static long preferred = 3;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "apn", "type", "name", "user", "password" });
			if (uri.getPath().endsWith("preferapn")) {
				// With preferred at 0, the preferapn query returns an empty cursor.
				if (preferred > 0)
					c.addRow(new Object[] { preferred, "", "", "", "", "" });
			} else {
				c.addRow(new Object[] { 3, "cmnet", "default", "移动网络", "", "" });
				c.addRow(new Object[] { 9, "OA", "default", "办公专网", "u", "p" });
			}
			return c;
		}

		public int update(Uri uri, ContentValues values, String s, String[] a) {
			// Whatever apn_id is written becomes the id that the next preferapn query returns.
			preferred = values.getAsLong("apn_id");
			return 1;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void opensTheOfficeApnAndRestoresThePreferredOne() {
		Robolectric.buildContentProvider(Carriers.class).create("telephony");
		APNUtil apn = new APNUtil(RuntimeEnvironment.getApplication());
		// The result is the row id and the row name joined by three underscores.
		assertEquals("9___办公专网", apn.open());
		assertEquals(9, Carriers.preferred);
		assertEquals("3___移动网络", apn.close());
		assertEquals(3, Carriers.preferred);

		// With no preferred APN, open still switches to row 9, but close returns null, and the
		// static stays at 9.
		Carriers.preferred = 0;
		// A new instance, so nothing remembered by the first open carries over.
		apn = new APNUtil(RuntimeEnvironment.getApplication());
		assertEquals("9___办公专网", apn.open());
		assertEquals(null, apn.close());
	}
}
