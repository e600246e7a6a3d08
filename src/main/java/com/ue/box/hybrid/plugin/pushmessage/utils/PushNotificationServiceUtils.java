/*
 * Starts and stops polling by scheduling or cancelling a repeating AlarmManager alarm that starts
 * RefreshDataService. The interval is read from XmlUtils. serviceRunning separately checks, by
 * class name, whether a service is running.
 */
package com.ue.box.hybrid.plugin.pushmessage.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ue.asf.app.ASFApplication;

import java.util.List;

import xsf.util.StringHelper;

public class PushNotificationServiceUtils {
	
	/**
	 *
	 * className指定的服务是否在运行
	 */
	public static boolean serviceRunning(Context context, String className) {
		// A null context or an empty name gives false without querying the system.
		if (context != null && StringHelper.isNotNullAndEmpty(className)) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
			for (ActivityManager.RunningServiceInfo info : list) {
				if (className.equals(info.service.getClassName())) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	//启动仿推送服务
	public static void startService(Context con) {
		Intent intent = new Intent(con, RefreshDataService.class);
		// start and stop build equal PendingIntents, with the same component and request code 0,
		// which lets cancel in either method match the alarm set here.
		PendingIntent sender = PendingIntent.getService(con, 0, intent, 0);
		long firstTime = SystemClock.elapsedRealtime();
		AlarmManager am = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);
		// Cancelling first clears any alarm from an earlier start before the new interval is set.
		am.cancel(sender);
		long time = XmlUtils.getInstance(ASFApplication.self).getMessageTime();
		am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, time, sender);
	}
	//停止消息推送服务
	public static void stopService(Context con) {
		Intent intent = new Intent(con, RefreshDataService.class);
		PendingIntent sender = PendingIntent.getService(con, 0, intent, 0);
		AlarmManager am = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}

}
