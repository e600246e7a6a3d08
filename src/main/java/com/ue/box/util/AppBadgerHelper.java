package com.ue.box.util;

import android.content.Context;
import android.content.SharedPreferences;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 桌面图标角标: 累计未读数并显示在应用图标上 (桌面不支持角标时不显示)
 */
public class AppBadgerHelper {
	private static final String PREFERENCES = "APP_BADGER";
	private static final String KEY_COUNT = "COUNT";
	private static AppBadgerHelper instance;
	private Context context;

	private AppBadgerHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized AppBadgerHelper getInstance(Context context) {
		if (instance == null) {
			instance = new AppBadgerHelper(context);
		}
		return instance;
	}

	/**
	 * 角标数加上 count; 桌面显示成功时返回 true
	 */
	public boolean addChatBadgerCount(int count) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		int total = sp.getInt(KEY_COUNT, 0) + count;
		sp.edit().putInt(KEY_COUNT, total).commit();
		return ShortcutBadger.applyCount(context, total);
	}
}
