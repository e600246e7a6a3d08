/*
 * STAND-IN for the vendor SSL VPN SDK's logger (outside code that no package registry serves; see
 * com.garsadex.ssl.GarsadexAuth). Only the members this project calls exist; they write to the
 * platform log.
 */
package com.garsadex.ssl.service.utils.logger;

public class Log {

	public static void warn(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}

	public static void warn(String tag, String msg, Throwable tr) {
		android.util.Log.w(tag, msg, tr);
	}
}
