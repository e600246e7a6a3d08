/*
 * Lazily created single instance over the private preferences file named ASFApplication.ID. It
 * offers generic string get and set by key plus a first-login flag. Each write is a synchronous
 * commit.
 */
package com.ue.oa.user.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.ue.asf.app.ASFApplication;

public class SettingXmlDAO {
	private static SettingXmlDAO mSettingXmlDAO = null;
	
	/**
	 * The Context given on the first call builds the instance; later calls return it and ignore
	 * their argument.
	 */
	public static SettingXmlDAO getInstance(Context con) {
		if (mSettingXmlDAO == null)
			mSettingXmlDAO = new SettingXmlDAO(con);
		return mSettingXmlDAO;
	}
	/**
	 * Same key string as in SettingDAO, but stored in the file named ASFApplication.ID, so the two
	 * flags are separate unless the file names match.
	 */
	private static final String FIRST_LOGIN = "FIRST_LOGIN_KEY";
	private SharedPreferences preferences;

	/**
	 * Public, so direct construction creates extra instances over the same preferences file.
	 */
	public SettingXmlDAO(Context con) {
		preferences = con.getSharedPreferences(ASFApplication.ID,
				Context.MODE_PRIVATE);
	}

	public String getValue(String key) {
		// Missing keys read as "".
		return getValue(key, "");
	}

	public String getValue(String key, String def) {
		return preferences.getString(key, def);
	}

	public void setValue(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	/**是否是第一次登录**/
	public void setFirstLogin(boolean firstLogin) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(FIRST_LOGIN, firstLogin);
		editor.commit();
	}
	/**是否是第一次登录**/
	public boolean isFirstLogin() {
		return preferences.getBoolean(FIRST_LOGIN, true);
	}

}
