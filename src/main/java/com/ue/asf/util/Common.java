/*
 * Two static helpers: one starts an activity by package and class name and logs instead of
 * throwing on failure; the other shows a dialog with only an OK button.
 */
package com.ue.asf.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import xsf.util.Log;

/**
 * 常用界面操作
 */
public class Common {

	/**
	 * 打开指定应用的界面；找不到或无权限时只记录日志
	 */
	public static void open(Context context, String packageName, String className) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(packageName, className));
		// Starting an activity from a context that is not an Activity needs a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// ActivityNotFoundException or SecurityException when the target is missing or not
			// exported.
			Log.e(e);
		}
	}

	/**
	 * 显示带确定按钮的提示框；context须为Activity
	 */
	public static void alert(Context context, String title, String message) {
		// The OK button has no listener, so tapping it only dismisses the dialog.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
