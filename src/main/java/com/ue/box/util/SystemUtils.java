/*
 * Small Android helpers: reading a manifest meta-data value as text, showing short toasts,
 * optionally posted to the main thread, checking whether the app's process is in the foreground,
 * and finishing an activity before killing the process.
 */
package com.ue.box.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.List;

public class SystemUtils {

	/**
	 * 读取 application 的 meta-data
	 */
	public static String getMetaData(Context context, String name) {
		try {
			// Without GET_META_DATA the returned metaData is null.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// Non-string values such as numbers become text through String.valueOf; a missing key
			// or missing meta-data gives null.
			if (metaData != null && metaData.get(name) != null) {
				return String.valueOf(metaData.get(name));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void showToastOnUIThread(final Context context, final String msg) {
		// Posting to the main looper lets background threads show a toast, which must be created
		// on a looper thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				showToast(context, msg);
			}
		});
	}

	public static void showToastOnUIThread(Context context, int resId) {
		showToastOnUIThread(context, context.getString(resId));
	}

	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}

	/**
	 * 应用是否在前台运行
	 */
	public static boolean isFrontRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Only the process named exactly after the package is checked; other processes of
				// the app are ignored.
				if (process.processName.equals(context.getPackageName())) {
					// Visible or service importance counts as not in front; only
					// IMPORTANCE_FOREGROUND gives true.
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	/**
	 * 关闭界面并结束进程
	 */
	public static void exitApplication(Activity activity) {
		activity.finish();
		// The process is killed right after finish, so later lifecycle callbacks of the activity
		// may not run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
