package com.ue.box.hybrid.plugin.pushmessage.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.Map;

/**
 * Builds and posts one auto-cancelling notification whose tap sends a broadcast to the receiver class.
 */
public class NotificationUtils {
	
	/**
	 * 
	 * 
	 * @param context android上下文
	 * @param icon drawable资源id
	 * @param id notification id
	 * @param title notification标题
	 * @param content notification内容
	 * @param map 扩展内容
	 */
	public synchronized static void notify(Context context, int icon, int id, String title, String content, Class<?> receiver, Map<String, Object> map) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = null;
		// With receiver null the intent names no component.
		if(receiver != null) {
			intent = new Intent(context, receiver);
		} else {
			intent = new Intent();
		}
		if(map != null) {
			for (String key : map.keySet()) {
				Object object = map.get(key);
				// Long and String values keep their type; anything else is stored as its
				// toString(), and a null value throws.
				if(object instanceof Long) {
					intent.putExtra(key, (Long)map.get(key));
				} else if(object instanceof String) {
					intent.putExtra(key, (String)map.get(key));
				} else {
					intent.putExtra(key, map.get(key).toString());
				}
			}
		}
		// The request code is the notification id, so each notification keeps its own extras; the
		// same id replaces the earlier notification and its extras.
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(content);
		mBuilder.setContentIntent(contentIntent);
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setAutoCancel(true);
		mBuilder.setOngoing(false);
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setSmallIcon(icon);
		nm.notify(id, mBuilder.build());
	}

}
