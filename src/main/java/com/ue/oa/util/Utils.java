package com.ue.oa.util;

/**
 * OA通用工具
 */
public class Utils {

	/** The full stack trace, causes included; "" for null. */
	public static String getStackTraceString(Throwable tr) {
		return com.ue.datasync.util.Utils.getStackTraceString(tr);
	}

	/** true for an http:// or https:// URL (case-insensitive). */
	public static boolean isQualifiedUrl(String url) {
		return com.ue.box.util.Utils.isQualifiedUrl(url);
	}

	/** The first truncateSize characters of str; null stays null. */
	public static String truncate(String str, int truncateSize) {
		return com.ue.box.util.Utils.truncate(str, truncateSize);
	}
}
