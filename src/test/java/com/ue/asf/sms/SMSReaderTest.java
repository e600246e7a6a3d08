/*
 * Tests SMSReader.readInbox against a test content provider registered under the "sms" authority.
 * The provider returns its two rows only when the URI's last segment is "inbox" and the sort is
 * "date desc". The listener receiving both rows, newest first, therefore shows that the reader
 * asked for that path with that order.
 */
package com.ue.asf.sms;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SMSReaderTest {

	/** The device's SMS store: serves the inbox rows, newest first when asked for "date desc". */
	public static class SmsProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Columns come from the caller's projection, so each row's six values line up by
			// position with the columns SMSReader requests. The third value, null, is not among
			// the fields the listener receives.
			MatrixCursor cursor = new MatrixCursor(projection);
			if ("inbox".equals(uri.getLastPathSegment()) && "date desc".equals(sort)) {
				cursor.addRow(new Object[] { 8, "10086", null, "newer", 2000L, 1 });
				cursor.addRow(new Object[] { 7, "10010", null, "older", 1000L, 1 });
			}
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void readsInboxRowsToTheListener() {
		Robolectric.buildContentProvider(SmsProvider.class).create("sms");
		List<String> read = new ArrayList<>();
		// The listener flattens each row to one string; the date arrives as a Date, and getTime()
		// gives back the row's milliseconds.
		new SMSReader(RuntimeEnvironment.getApplication(), (id, address, body, date, type) ->
				read.add(id + "|" + address + "|" + body + "|" + date.getTime() + "|" + type)).readInbox(null, null);
		assertEquals(Arrays.asList("8|10086|newer|2000|1", "7|10010|older|1000|1"), read);
	}
}
