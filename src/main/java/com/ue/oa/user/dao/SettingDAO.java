/*
 * Stores login credentials, the auto-login and first-login flags, the last crash time and the last
 * file reminder id in the private preferences file named ASFApplication.NAME. Each setter opens an
 * editor, writes its keys and calls commit, which writes synchronously before returning. Getters
 * never return null. Missing strings come back as "", auto-login defaults to false and first-login
 * defaults to true.
 */
package com.ue.oa.user.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.ue.asf.app.ASFApplication;
import com.ue.oa.user.entity.LoginUser;

import xsf.Config;

public class SettingDAO {
	private static final String LAST_CRASH_TIME="LAST_CRASH_TIME";
	//用户名
	private static final String LOGIN_NAME = "LOGIN_NAME";
	//用户密码
	private static final String PASSWORD_KEY = "PASSWORD_KEY";
	//用户编号
	private static final String USER_ID = "USER_ID";
	private static final String AUTO_LOGIN="AUTO_LOGIN";
	private static final boolean DEFAULT_AUTO_LOGIN=false;
	private static final String FIRST_LOGIN = "FIRST_LOGIN_KEY";
	private static final String FILE_REMIND_ID="FILE_REMIND_ID";
	@SuppressWarnings("unused")
	private static final String REMIND_ACTION = "REMIND_ACTION";
	private SharedPreferences preferences;
	
	public SettingDAO(Context con) {
		// Every instance reads and writes the same named file, so separate instances see each
		// other's commits.
		preferences = con.getSharedPreferences(ASFApplication.NAME,
				Context.MODE_PRIVATE);
	}
	
	public void saveLastCrashTime(String lastTime){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(LAST_CRASH_TIME, lastTime);
		editor.commit();
	}
	public String getLastCrashTime(){
		return preferences.getString(LAST_CRASH_TIME, "");
	}
	/**
	 * Name, password and id go into one commit, so they are written together; a null user throws a
	 * NullPointerException.
	 */
	public void saveUser(LoginUser user) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(LOGIN_NAME, user.getLoginName());
		editor.putString(PASSWORD_KEY, user.getPassword());
		editor.putString(USER_ID, user.getUserId());
		editor.commit();
	}
	public LoginUser getUser() {
		// Always builds a new LoginUser; a field that was never saved comes back as "".
		LoginUser user = new LoginUser();
		user.setLoginName(preferences.getString(LOGIN_NAME, ""));
	    user.setPassword(preferences.getString(PASSWORD_KEY, ""));
	    user.setUserId(preferences.getString(USER_ID, ""));
		return user;
	}
	public void saveAutoLogin(boolean isAutoLogin){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(AUTO_LOGIN, isAutoLogin);
		editor.commit();
	}
	public void savePassword(){
		SharedPreferences.Editor editor = preferences.edit();
		// Stores the ASFApplication.PASSWORD_KEY constant under the password key and replaces
		// whatever password was saved there.
		editor.putString(PASSWORD_KEY, ASFApplication.PASSWORD_KEY);
		editor.commit();
	}
	public boolean isAutoLogin(){
		return preferences.getBoolean(AUTO_LOGIN, DEFAULT_AUTO_LOGIN);
	}
	/**是否是第一次登录**/
	public void setFirstLogin(boolean firstLogin) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(FIRST_LOGIN, firstLogin);
		editor.commit();
	}
	/**是否是第一次登录**/
	public boolean isFirstLogin() {
		// Defaults to true until setFirstLogin stores a value. Under Config.DEBUG the result is
		// always false, whatever is stored.
		boolean firstLogin = preferences.getBoolean(FIRST_LOGIN, true);
		if(Config.DEBUG){
			firstLogin = false;
		}
		return firstLogin;
	}
	
	/****
	 * 保存最后的文件提醒信息的id
	 * @param id
	 */
	public void saveFileRemindId(String id){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(FILE_REMIND_ID, id);
		editor.commit();
	}
	
	/****
	 * 返回最后的文件提醒id
	 * @return
	 */
	public String getFileRemindId(){
		return preferences.getString(FILE_REMIND_ID, "");
	}
	
}
