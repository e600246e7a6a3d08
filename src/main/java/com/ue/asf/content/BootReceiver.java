/*
 * On any broadcast it receives, and only when ASFApplication.ACTIVITY_URL is non-empty, this
 * schedules RefreshDataService through AlarmManager. The service starts now and then every 300000
 * ms (five minutes) on an elapsed-realtime wakeup alarm.
 */
package com.ue.asf.content;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.app.RefreshDataService;

import xsf.util.Log;
import xsf.util.StringHelper;

public class BootReceiver extends BroadcastReceiver {
	
	private PendingIntent alarmIntent;
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("BootReceiver", "onReceive");
		if(StringHelper.isNotNullAndEmpty(ASFApplication.ACTIVITY_URL)){
			Intent refreshDataServiceIntent = new Intent(context, RefreshDataService.class);  
		    alarmIntent = PendingIntent.getService(context, 0, refreshDataServiceIntent, 0);  
		    //定时器  
		    long firstime = SystemClock.elapsedRealtime();  
		    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
		    // An equal PendingIntent, with the same service intent and request code 0, matches the
		    // one scheduled before. Cancelling it first makes repeated broadcasts replace the
		    // schedule instead of stacking alarms.
		    am.cancel(alarmIntent);
		    // 设置定时器  
		    am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 5*60*1000,  
		                    alarmIntent);  
		}
	}
}
