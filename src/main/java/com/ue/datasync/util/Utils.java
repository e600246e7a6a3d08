package com.ue.datasync.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * 数据同步通用工具
 */
public class Utils {

	/** The full stack trace, causes included; "" for null. */
	public static String getStackTraceString(Throwable tr) {
		if (tr == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/** Upper case in Locale.ENGLISH, so table names do not change with the device language; null stays null. */
	public static String toUpperCase(String str) {
		return str == null ? null : str.toUpperCase(Locale.ENGLISH);
	}

	/** true for an http:// or https:// URL (case-insensitive). */
	public static boolean isQualifiedUrl(String url) {
		if (url == null) {
			return false;
		}
		String s = url.toLowerCase(Locale.ENGLISH);
		return s.startsWith("http://") || s.startsWith("https://");
	}
}
