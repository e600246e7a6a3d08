/*
 * Keeps a chat badge total in private preferences and shows it on the launcher icon through
 * ShortcutBadger; one shared helper holds the application context.
 */
package com.ue.box.util;

import android.content.Context;
import android.content.SharedPreferences;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 桌面图标角标
 */
public class AppBadgerHelper {
	private static AppBadgerHelper instance;
	private Context context;
	private SharedPreferences preferences;

	private AppBadgerHelper(Context context) {
		this.context = context.getApplicationContext();
		preferences = this.context.getSharedPreferences("APP_BADGER", Context.MODE_PRIVATE);
	}

	public static synchronized AppBadgerHelper getInstance(Context context) {
		if (instance == null) {
			instance = new AppBadgerHelper(context);
		}
		return instance;
	}

	/**
	 * 角标数加 count 并显示到桌面图标；桌面不支持角标时返回 false
	 */
	public synchronized boolean addChatBadgerCount(int count) {
		int total = preferences.getInt("CHAT_BADGER_COUNT", 0) + count;
		// The total is stored before it is applied, so it persists even when the launcher has no
		// badge support.
		preferences.edit().putInt("CHAT_BADGER_COUNT", total).commit();
		return ShortcutBadger.applyCount(context, total);
	}
}
