/*
 * Handles a tap on a push notification. It reads the URL extra, brings the app to the foreground
 * when it is not already in front, then queues a task that requests that URL. onReceive stores the
 * context and URL in fields before handing the shared task to TaskQueueExecutor, and the task's
 * doing method reads them.
 */
package com.ue.box.hybrid.plugin.pushmessage.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ue.asf.task.TaskItem;
import com.ue.asf.task.executor.TaskQueueExecutor;
import com.ue.box.activity.SplashActivity;
import com.ue.box.app.BoxApplication;
import com.ue.box.util.SystemUtils;
import com.ue.datasync.util.NetworkUtils;

import xsf.Result;

/*推送消息跳转处理*/
public class NotificationClickReceiver extends BroadcastReceiver {

	private Context context;
	private String url = "";
	TaskItem task = new TaskItem() {
		
		@Override
		public void update(Result result) {
			
		}
		
		@Override
		public void doing() {
			NetworkUtils.get(context, url);
			
		}
	};
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getStringExtra("URL");
		
		this.context = context;
		url = action;
		if (!SystemUtils.isFrontRunning(context)) {
			try {
				// A positive TASK_ID means an app task exists, so that task is moved forward.
				// Otherwise SplashActivity starts; it needs FLAG_ACTIVITY_NEW_TASK because a
				// receiver context has no activity task.
				if (BoxApplication.TASK_ID > 0) {
					moveTaskToFront(context, BoxApplication.TASK_ID);
				} else {
					Intent splashIntent = new Intent(context, SplashActivity.class);
					splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(splashIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		TaskQueueExecutor.getInstance().execute(task);
	}
	
	public static void moveTaskToFront(Context context, int taskID) {
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.moveTaskToFront(taskID, 0);
        }
    }
}
