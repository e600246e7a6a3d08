/*
 * Switches the phone's preferred APN between the one whose apn field matches APN_ID and the one
 * that was preferred when the object was built. The constructor loads every row of the telephony
 * carriers table into memory and records the current preferred id. open() and close() then write
 * the chosen id to the preferapn URI. Both return "id___name" on success, or null when the id is
 * not among the loaded rows or the update throws.
 */
package com.ue.asf.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import xsf.util.Log;

public class APNUtil {
	public static String APN_ID = "oa";
	private static Uri carriersUri = Uri.parse("content://telephony/carriers");
	private static Uri preferApnUri = Uri
			.parse("content://telephony/carriers/preferapn");
	/**
	 * Stays -1 until loadApns finds a match; if several rows match, the last one loaded wins.
	 */
	private long oaApnId = -1;

	private ArrayList<APN> apns;
	private long preferredApnId;
	private ContentResolver resolver;
	private Context context;

	public APNUtil(Context context) {
		this.apns = new ArrayList<APN>();
		this.preferredApnId = -1;
		this.context = context;
		this.resolver = this.context.getContentResolver();
		loadApns();
		// The preferred id is captured once, so close() restores the APN that was preferred at
		// construction, not any later choice.
		this.preferredApnId = getDefaultAPN();
		Log.d("getDefaultAPN__" + this.preferredApnId);
	}

	public String open() {
		return applyApn(this.oaApnId);
	}

	public String close() {
		return applyApn(this.preferredApnId);
	}

	private String applyApn(long apnId) {
		String result = null;
		for (APN apn : apns) {
			if (apnId != apn.id) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("apn_id", apn.id);
			try {
				// Only the apn_id column is written; the telephony provider decides what setting
				// it does.
				resolver.update(preferApnUri, values, null, null);
			} catch (Exception e) {
				Log.d(e.getMessage());
				return null;
			}
			result = apn.id + "___" + apn.name;
			break;

		}
		return result;
	}

	public long getDefaultAPN() {

		long apnId = -1;
		Cursor cr = this.resolver.query(preferApnUri, null, null, null, null);
		if (cr != null) {
			// With no preferred APN the cursor is empty and -1 is returned.
			if (cr.moveToFirst())
				apnId = cr.getLong(cr.getColumnIndex("_id"));
			cr.close();
		}
		return apnId;
	}

	private void loadApns() {
		Cursor c = this.resolver.query(carriersUri, null, null, null, null);
		APN apn;
		if (c != null) {
			// The loop runs getCount times and advances with moveToNext, so an empty table adds
			// nothing.
			int size = c.getCount();
			c.moveToFirst();
			for (int i = 0; i < size; i++) {
				apn = new APN();
				apn.id = c.getLong(c.getColumnIndex("_id"));
				apn.apn = c.getString(c.getColumnIndex("apn"));
				apn.type = c.getString(c.getColumnIndex("type"));
				apn.name = c.getString(c.getColumnIndex("name"));
				apn.user = c.getString(c.getColumnIndex("user"));
				apn.password = c.getString(c.getColumnIndex("password"));

				// The match ignores case, and APN_ID is a public static, so changing it affects
				// only objects built afterwards.
				if (APN_ID.equalsIgnoreCase(apn.apn)) {
					this.oaApnId = apn.id;
					Log.d("find_initAPNs____" + apn.id + "____" + apn.name);
				} else {
					Log.d("initAPNs____" + apn.id + "____" + apn.name);
				}
				this.apns.add(apn);

				c.moveToNext();
			}
			c.close();
		}
	}

	public static class APN {
		long id;
		String apn;
		String type;
		String name;
		String user;
		String password;
	}
}
