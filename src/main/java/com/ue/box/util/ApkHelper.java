/*
 * Static helpers that schedule repeated alarms to start PowerManagerDataService, run a timer that
 * keeps an auxiliary app's service running, set shutdown and boot times from a JSON command,
 * install a bundled APK silently, and launch other apps. ACTIVITY and IS_RUN_INSTALL are public
 * static state shared with callers. auxiliaryTimer is the one private state, and each
 * startTimerAuxiliary call replaces it.
 */
package com.ue.box.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.util.APKHelper;
import com.ue.asf.util.FileHelper;
import com.ue.asf.util.JSONHelper;
import com.ue.box.config.Config;
import com.ue.box.hybrid.plugin.pushmessage.utils.PushNotificationServiceUtils;
import com.ue.rkpad.PowerManagerDataService;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import standin.DevicePower;
import xsf.Result;
import xsf.util.Log;
import xsf.util.StringHelper;


public class ApkHelper {
	/**
	 * 当前的主界面
	 */
	public static Activity ACTIVITY;
	/**
	 * 是否正在执行安装
	 */
	public static boolean IS_RUN_INSTALL = false;

	/** 定时关机的广播 */
	public static final String ACTION_SHUTDOWN = "com.ue.box.action.SHUTDOWN";

	private static Timer auxiliaryTimer;

	/**
	 * 定时（每 Config.TIME_DATA_REFRESH 毫秒）启动 PowerManagerDataService 读取开关机指令
	 */
	public static void startRefreshPowerManagerData(Context context) {
		// The same service intent with request code 0 gives the same PendingIntent each time, so
		// the cancel below drops any earlier schedule before the new one is set.
		PendingIntent sender = PendingIntent.getService(context, 0,
				new Intent(context, PowerManagerDataService.class), 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
		// The first run is immediate, then one run every Config.TIME_DATA_REFRESH ms of elapsed
		// time, waking the device if it sleeps.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
				Config.TIME_DATA_REFRESH, sender);
	}

	/**
	 * 辅助应用未安装时，从 assets 中的 <包名>.apk 静默安装
	 */
	public static void checkAuxiliaryApp(Context context) {
		String pkg = Config.AUXILIARY_APP_PACKAGE;
		if (StringHelper.isNullOrEmpty(pkg) || APKHelper.isInstanll(context, pkg)) {
			return;
		}
		// The work dir and the file name are joined by plain concatenation, with no separator
		// added.
		File file = new File(ASFApplication.getExternalWorkDir() + pkg + ".apk");
		try {
			// A missing asset makes open throw, which is caught and logged; the install runs only
			// when the copy reports success.
			if (FileHelper.copyAndCloseStream(context.getAssets().open(pkg + ".apk"), file)) {
				installSlient(file.getPath());
			}
		} catch (Exception e) {
			Log.e(e);
		}
	}

	public static void startAuxiliaryService(Context context) {
		startAuxiliaryService(context, true);
	}

	/**
	 * 启动辅助应用的服务（Config.AUXILIARY_SERVICE）；always 为 false 时只在它未运行时启动
	 */
	public static void startAuxiliaryService(Context context, boolean always) {
		String service = Config.AUXILIARY_SERVICE;
		// Read as: no service is configured, or always is false and the service already runs; with
		// always true it starts even when the service is running.
		if (StringHelper.isNullOrEmpty(service)
				|| !always && PushNotificationServiceUtils.serviceRunning(context, service)) {
			return;
		}
		try {
			Intent intent = new Intent();
			// An explicit component in the auxiliary package, so the start targets that app's
			// service by class name.
			intent.setClassName(Config.AUXILIARY_APP_PACKAGE, service);
			context.startService(intent);
		} catch (Exception e) {
			Log.e(e);
		}
	}

	/**
	 * 每 Config.TIME_DATA_REFRESH 毫秒检查一次辅助服务，未运行则启动
	 */
	public static void startTimerAuxiliary(final Context context) {
		// Cancelling the old timer keeps at most one check loop alive; the first check comes one
		// full period after this call.
		if (auxiliaryTimer != null) {
			auxiliaryTimer.cancel();
		}
		auxiliaryTimer = new Timer();
		auxiliaryTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own background thread, not on the main thread.
				startAuxiliaryService(context, false);
			}
		}, Config.TIME_DATA_REFRESH, Config.TIME_DATA_REFRESH);
	}

	/**
	 * 按保存的开关机指令（PowerManagerDataService 的 ACTION_DATA）重新设定开关机时间：
	 * type 0 为每天的 HH:mm（今天关机、明天开机），type 1 为 yyyy-MM-dd HH:mm；已过的时间不再设定
	 */
	public static void startAlarm(Context context, String json) {
		if (StringHelper.isNullOrEmpty(json)) {
			return;
		}
		try {
			JSONObject cmd = new JSONObject(json);
			String shutdownTime = JSONHelper.getString(cmd, "shutdownTime", "");
			String bootTime = JSONHelper.getString(cmd, "bootTime", "");
			// "-1" 表示立即关机，已执行过
			boolean shutdownNow = "-1".equals(shutdownTime);
			if (JSONHelper.getInt(cmd, "type", 0) == 0) {
				Calendar tomorrow = Calendar.getInstance();
				tomorrow.add(Calendar.DATE, 1);
				shutdownTime = DateUtil.formatTimeToDay(shutdownTime);
				// For type 0 the boot time is anchored to tomorrow's date, which is now plus one
				// calendar day.
				bootTime = DateUtil.formatTimeToDay(tomorrow.getTime(), bootTime);
			}
			Date now = new Date();
			// One try block covers both alarms, so a parse failure on the shutdown time also skips
			// the boot alarm.
			if (!shutdownNow) {
				Date shutDate = DateUtil.convertStringToDate(shutdownTime, DateUtil.POWER_TIME_PATTERN);
				if (DateUtil.DateCompare(now, shutDate)) {
					startShutDownService(context, shutDate.getTime(), cmd);
				}
			}
			Date bootDate = DateUtil.convertStringToDate(bootTime, DateUtil.POWER_TIME_PATTERN);
			if (DateUtil.DateCompare(now, bootDate)) {
				startBootService(context, bootDate.getTime(), cmd);
			}
		} catch (Exception e) {
			Log.e(e);
		}
	}

	/**
	 * 在 atMillis 关机（闹钟到时由 PowerReceiver 执行）
	 */
	public static void startShutDownService(Context context, long atMillis, JSONObject cmd) {
		Intent intent = new Intent(context, PowerReceiver.class).setAction(ACTION_SHUTDOWN);
		// Request code 0 with the same action and FLAG_UPDATE_CURRENT yields one PendingIntent, so
		// each call replaces the previous shutdown alarm.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP with setExact fires at the given wall-clock millisecond even while the device
		// sleeps.
		am.setExact(AlarmManager.RTC_WAKEUP, atMillis, sender);
		Log.i("ApkHelper", "shutdown at " + new Date(atMillis) + " " + cmd);
	}

	/**
	 * 在 atMillis 开机：开机时间交给设备
	 */
	public static void startBootService(Context context, long atMillis, JSONObject cmd) {
		DevicePower.powerOn(context, atMillis);
		Log.i("ApkHelper", "boot at " + new Date(atMillis) + " " + cmd);
	}

	public static class PowerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts with any other action are ignored.
			if (ACTION_SHUTDOWN.equals(intent.getAction())) {
				DevicePower.shutdown(context);
			}
		}
	}

	/**
	 * packageName 的应用是否在前台
	 */
	public static boolean isForeground(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// The first process whose name equals the package decides the result; no match or
				// a null list gives false.
				if (process.processName.equals(packageName)) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	/**
	 * 静默安装（需要系统权限）
	 */
	public static void installSlient(final String apkPath) {
		// Set before the thread starts, so a caller checking right after this call sees true; the
		// finally block resets it even when pm fails.
		IS_RUN_INSTALL = true;
		new Thread() {
			public void run() {
				try {
					// An argument array, not a shell string, so a path with spaces stays one
					// argument; -r lets pm replace an installed version.
					Process process = Runtime.getRuntime().exec(
							new String[] { "pm", "install", "-r", apkPath });
					Log.i("installSlient " + apkPath + ": " + process.waitFor());
				} catch (Exception e) {
					Log.e(e);
				} finally {
					IS_RUN_INSTALL = false;
				}
			}
		}.start();
	}

	/**
	 * 通过协议 (如 box://) 打开其他应用
	 */
	public static Result openAppByScheme(Context context, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Checking for a handler first returns a failed Result instead of letting startActivity
		// throw.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			return new Result(false, "没有应用能打开" + uri);
		}
		context.startActivity(intent);
		return new Result(true, "打开成功");
	}

	/**
	 * 按包名打开其他应用的启动界面, params 作为启动参数
	 */
	public static Result openAppByPackage(Context context, String packageName, Bundle params) {
		// Null when the package is not installed or has no launcher activity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return new Result(false, "没有安装" + packageName);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (params != null) {
			intent.putExtras(params);
		}
		context.startActivity(intent);
		return new Result(true, "打开成功");
	}
}
