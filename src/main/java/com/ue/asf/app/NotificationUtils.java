/*
 * Posts status bar notifications for the app. Every overload fills in the logo, sound and vibrate
 * settings from the application statics and calls the full notify. The full notify first asks
 * notifyAble whether reminders are enabled and the current time falls within the allowed hours. It
 * reuses one shared Notification and NotificationManager across calls, and it is synchronized
 * because each call rewrites that shared object before posting it.
 */
package com.ue.asf.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/*
 * 状态栏通知提醒
 *	NotificationUtils.notify(Context context,int notificationId,String  title,Class<?> clas);
 */
public class NotificationUtils {
	/* 可重用对象 */
	private static NotificationManager notificationManager;
	/**
	 * Replaced on every post.
	 */
	private static PendingIntent pendingIntent;
	private static Notification notification;
	private static String defaultTitle = "你有新的信息";
	/**
	 * Uses UTC+8 clock time whatever the device zone is. With the defaults 7 and 22 the window
	 * runs from minute 420 to minute 1320 inclusive, so 22:00 returns true and 22:01 returns
	 * false; the result is always false when IS_REMIND is off.
	 */
	public static boolean notifyAble(){
		if(ASFApplication.IS_REMIND){
			Calendar c=Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			int time=hour*60+minute;
			int start=ASFApplication.NIGHT_BEGIN_HOUR*60;
			int end=ASFApplication.NIGHT_END_HOUR*60;
			if(time>=start&&time<=end) return true;
		}
		return false;
	}
	/**
	 * Uses title as the body text, with a null heading.
	 */
	public static void notify(Context context,int notificationId, String title,Class<?> activity){
		notify(context, notificationId, null, title, ASFApplication.LOGO_RESID,
				ASFApplication.REMIND_SOUND_ID, ASFApplication.IS_VIBRATE_REMIND, activity,null);	
	}
	
	public static void notify(Context context,int notificationId, String contentTitle, String contentText, Class<?> activity){
		notify(context, notificationId, contentTitle, contentText, ASFApplication.LOGO_RESID,
				ASFApplication.REMIND_SOUND_ID, ASFApplication.IS_VIBRATE_REMIND, activity,null);	
	}
	
	public static void notify(Context context,int notificationId, String contentTitle, String contentText, Class<?> activity,HashMap<String,Object> params){
		notify(context, notificationId, contentTitle, contentText, ASFApplication.LOGO_RESID,
				ASFApplication.REMIND_SOUND_ID, ASFApplication.IS_VIBRATE_REMIND, activity,params);	
	}
	
	/**
	 * Shows title as the body under the fixed default heading.
	 */
	public static void notify(Context context,int notificationId, String title,Class<?> activity,HashMap<String,Object> params){
		notify(context, notificationId, defaultTitle, title, ASFApplication.LOGO_RESID,
				ASFApplication.REMIND_SOUND_ID, ASFApplication.IS_VIBRATE_REMIND, activity,params);	
	}
    /**
     * @param context
     * @param notificationId 
     * @param contentTitle
     * @param contentText
     * @param logo
     * @param soundId
     * @param vibrate
     * @param activity
     * @param params
     */
	public synchronized static void notify(Context context,int notificationId, String contentTitle, String contentText,int logo,int soundId,boolean vibrate,Class<?> activity,HashMap<String,Object> params){
		if(notifyAble()){
			// The manager is fetched on first use and cached, and so is the Notification below.
			if (notificationManager == null) notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
			Intent notificationIntent = new Intent(context, activity);  
		    // The ticker text is always the default title. Any soundId of 0 or more turns on the
		    // default sound, and a negative one silences it.
		    if(notification==null) notification = new Notification();  
		    //标志
		    notification.icon = logo;
		    //描述
		    notification.tickerText = defaultTitle; 
		    //默认提示音
		    notification.defaults = soundId>=0 ? Notification.DEFAULT_SOUND : 0;
		    //点击后自动取消
		    notification.flags = Notification.FLAG_AUTO_CANCEL;
		    //震动提示
		    notification.vibrate = vibrate ? new long[]{100, 400, 100, 400} : null;
		    // Extras keep Long and String values as they are; any other value is stored as its
		    // toString text, so an Integer 5 becomes the string 5.
		    if(params!=null){
		    	for(String key :params.keySet()){
		    		Object value = params.get(key);
		    		if(value instanceof Long){
		    			notificationIntent.putExtra(key, (Long)params.get(key));
		    		}else if(value instanceof String){
		    			notificationIntent.putExtra(key, (String)params.get(key));
		    		}else{
		    			notificationIntent.putExtra(key, params.get(key).toString());
		    		}
		    	}
		    }
			// Request code 0 with FLAG_UPDATE_CURRENT means all notifications for the same
			// activity share one pending intent, and it takes the extras of the latest call.
			pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT); 
		    notification.setLatestEventInfo(context, contentTitle, contentText, pendingIntent);  
		    // Posting again with the same id replaces the earlier notification.
		    notificationManager.notify(notificationId, notification); 
		}
	}
}
