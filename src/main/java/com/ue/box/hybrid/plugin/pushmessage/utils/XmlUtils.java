/*
 * Keeps push settings in the SharedPreferences file PUSH_MESSAGE: the refresh interval, the
 * message action path and the last shown message id. One instance is created lazily and reused,
 * keeping the context of its first caller. Each save commits synchronously.
 */
package com.ue.box.hybrid.plugin.pushmessage.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class XmlUtils {

	private Context context;
	public static XmlUtils instance;
	private SharedPreferences preferences;
	private static String PUSH_DATA = "";
	private static String PUSH_DATA_TEMP = "";

	private XmlUtils(Context context) {
		this.context = context;
		// MODE_MULTI_PROCESS asks Android to reload the file when another process has changed it.
		preferences = context.getSharedPreferences("PUSH_MESSAGE", Context.MODE_MULTI_PROCESS);
	}

	public static XmlUtils getInstance(Context context) {
		if (instance == null) {
			instance = new XmlUtils(context);
		}
		return instance;
	}

	/*保存刷新时间*/
	public void saveMessageTime(long time) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PUSH_MESSAGE_REFRESH_TIME", time);
		editor.commit();	
	}
	
	public long getMessageTime() {
		// Defaults to Configuration.TIME_DATA_REFRESH, 60000 ms, when no interval has been saved.
		return preferences.getLong("PUSH_MESSAGE_REFRESH_TIME", Configuration.TIME_DATA_REFRESH);
	}
	
	/*保存消息路径*/
	public void saveMessageAction(String action) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("PUSH_MESSAGE_ACTION", action);
		editor.commit();	
	}
	
	public String getMessageAction() {
		return preferences.getString("PUSH_MESSAGE_ACTION", "");
	}
	
	/*保存消息id*/
	public void saveMessageId(String id) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("PUSH_MESSAGE_ID", id);
		editor.commit();	
	}
	
	public String getMessageId() {
		// Defaults to "", so the first non-empty messageId always counts as new.
		return preferences.getString("PUSH_MESSAGE_ID", "");
	}
}
