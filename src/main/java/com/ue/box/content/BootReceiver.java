package com.ue.box.content;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ue.asf.app.ASFApplication;
import com.ue.box.app.RefreshDataService;
import com.ue.box.util.ApkHelper;
import com.ue.oa.config.Feature;
import com.ue.oa.user.dao.SettingXmlDAO;

import java.util.Timer;
import java.util.TimerTask;

import xsf.util.Log;

/**
 * 设备开机后启动定时刷新服务RefreshDataService
 */
public class BootReceiver extends BroadcastReceiver {
	private PendingIntent alarmSender;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e(ASFApplication.ID, "onReceive");
		//启动服务资源,60秒自动循环
		alarmSender = PendingIntent.getService(context, 0, new Intent(context, RefreshDataService.class), 0);
		// The first trigger is the current elapsed time, so the service starts at once rather than
		// after the first 60-second interval.
		long firstTime = SystemClock.elapsedRealtime();
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Cancel first so that an alarm set by an earlier broadcast with an equal PendingIntent is
		// replaced, not kept alongside the new one.
		am.cancel(alarmSender);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 60 * 1000, alarmSender);//60秒执行一次（RefreshDataService）
		//定时打开应用
		if (Feature.FEATURE_AUTO_OPEN_APP) {
			String actionData = SettingXmlDAO.getInstance(context).getValue(
					"ACTION_DATA");
			ApkHelper.startAlarm(context, actionData);
			startTimerAuxiliary(context);
		}
	}
	/**
	 * Holds the Timer from the latest startTimerAuxiliary call; each call overwrites the
	 * reference.
	 */
	public static Timer timer;
	public static void startTimerAuxiliary(final Context context) {
		try {
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					if(!ApkHelper.isForeground(context, context.getPackageName()))
					{
						ApkHelper.openAppByScheme(context, "box://");
					}
				}
			};
			// Fires once, 30,000 ms after scheduling, on the Timer's own thread, and does not
			// repeat.
			timer.schedule(task, 30 * 1000);//30s
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
