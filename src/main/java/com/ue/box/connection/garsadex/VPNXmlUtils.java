/*
 * Static helpers that read and write three VPN string settings through SettingXmlDAO. Each getter
 * and setter pair shares one key constant and fetches the DAO by context on every call. The
 * settings activity reads the name and password when its show-setting feature is on, and writes
 * them on every confirm.
 */
package com.ue.box.connection.garsadex;

import android.content.Context;

import com.ue.oa.user.dao.SettingXmlDAO;

public class VPNXmlUtils {
	/**
	 * These strings are the stored setting names; changing one makes values saved under the old
	 * name unreachable.
	 */
	public static final String VPN_USER_PASSWORD = "VPN_USER_PASSWORD";
	public static final String VPN_USER_LOGNAME = "VPN_USER_LOGNAME";
	public static final String SHOW_VPN_SETTING = "SHOW_VPN_SETTING";

	public static String getVPNPwd(Context context) {
		return SettingXmlDAO.getInstance(context).getValue(VPNXmlUtils.VPN_USER_PASSWORD);
	}

	public static void setVPNPwd(Context context, String value) {
		SettingXmlDAO.getInstance(context).setValue(VPNXmlUtils.VPN_USER_PASSWORD, value);
	}

	public static String getVPNLogName(Context context) {
		return SettingXmlDAO.getInstance(context).getValue(VPNXmlUtils.VPN_USER_LOGNAME);
	}

	public static void setVPNLogName(Context context, String value) {
		SettingXmlDAO.getInstance(context).setValue(VPNXmlUtils.VPN_USER_LOGNAME, value);
	}

	public static String getVPNShowSetting(Context context) {
		return SettingXmlDAO.getInstance(context).getValue(VPNXmlUtils.SHOW_VPN_SETTING);
	}

	public static void setVPNShowSetting(Context context, String value) {
		SettingXmlDAO.getInstance(context).setValue(VPNXmlUtils.SHOW_VPN_SETTING, value);
	}
}
