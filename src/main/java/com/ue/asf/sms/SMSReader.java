/*
 * Queries the SMS content provider at a given URI, with an optional selection, and passes each
 * matching message to the listener given at construction. readInbox fixes the URI to the inbox;
 * read accepts any of the URI constants. Each row's id, address, body, date and type go to the
 * listener in one call per message, on the calling thread.
 */
package com.ue.asf.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.util.Date;

import xsf.util.Log;

public class SMSReader {
	public static final String SMS_URI_ALL = "content://sms/";
	public static final String SMS_URI_INBOX = "content://sms/inbox";
	public static final String SMS_URI_SEND = "content://sms/sent";
	public static final String SMS_URI_DRAFT = "content://sms/draft";
	private OnReadSMSLisenter listener;
	private Context context;

	public SMSReader(Context context,OnReadSMSLisenter listener) {
		this.context=context;
		this.listener=listener;
	}

	public void readInbox(String selection, String[] selectionArgs) {
		read(SMS_URI_INBOX, selection, selectionArgs);
	}

	public void read(String uriStr, String selection, String[] selectionArgs) {
		try {
			ContentResolver cr = context.getContentResolver();
			String[] projection = new String[] { "_id", "address", "person",
					"body", "date", "type" };
			Uri uri = Uri.parse(uriStr);
			// Sorting by "date desc" makes the listener receive the newest message first.
			Cursor cur = cr.query(uri, projection, selection, selectionArgs,
					"date desc");

			// An empty result makes moveToFirst false, so the listener is never called.
			if (cur.moveToFirst()) {
				int idColumn = cur.getColumnIndex("_id");

				int phoneNumberColumn = cur.getColumnIndex("address");

				int bodyColumn = cur.getColumnIndex("body");
				int dateColumn = cur.getColumnIndex("date");
				int typeColumn = cur.getColumnIndex("type");
				do {
					String id = cur.getString(idColumn);
					String phoneNumber = cur.getString(phoneNumberColumn);
					String body = cur.getString(bodyColumn);
					// The date column is read as a string and parsed as a millisecond count; only
					// SQLiteException is caught below, so any other exception reaches the caller.
					Date date = new Date(Long.parseLong(cur
							.getString(dateColumn)));
					// 取得type
					int type = cur.getInt(typeColumn);
					// 将短信内容回调给监听器
					listener.read(id, phoneNumber, body, date, type);
				} while (cur.moveToNext());
			}
			cur.close();
		} catch (SQLiteException ex) {
			// A failed query is logged and swallowed, so the caller sees no callbacks and no
			// error.
			Log.d("SQLiteException in getSmsInPhone", ex.getMessage());
		}
	}

	public static void main(String[] args) {
	}

}
