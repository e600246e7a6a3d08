/*
 * Base service for background refreshes; subclasses decide how messages are handled. Each start
 * command launches a thread, if notifications are currently allowed, that fetches a message over
 * HTTP using the stored user id and key. A message that is not empty goes to onReceived, which by
 * default posts a notification that opens messageClass. A thread that finds running already set
 * returns without fetching.
 */
package com.ue.asf.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ue.asf.http.HttpClient;

import xsf.util.Log;

/* 后台刷新服务：每次启动命令时在新线程中获取消息并发出通知 */
public abstract class RefreshDataService extends Service {
	/**
	 * Set by a running refresh, and cleared in its finally block and on destroy.
	 */
	private boolean running = false;
	protected final String TAG = "RefreshDataService";
	/*提醒时是否震动 */
	protected boolean isVibrate=false;
	protected Class<?> messageClass;
	private HttpClient httpClient = new HttpClient();
	@Override
	public void onCreate() {
		Log.i(TAG,"onCreate");
		super.onCreate();
	}
	
	/* 应用覆盖 */
	protected void onReceived(String message) {
		// Uses the fixed id 10000, so each new message replaces the previous notification.
		NotificationUtils.notify(this, 10000, message, messageClass);
	}
	protected String getMessage(){
		// The query string carries USER_ID as u and PASSWORD_KEY as k; a null field appears as the
		// text null.
		String message = httpClient.doGet(ASFApplication.ACTIVITY_URL+"?u="+ASFApplication.USER_ID+"&k="+ASFApplication.PASSWORD_KEY);
		Log.i(TAG,"message:" + message);
		return message;
	}
	
	class RefreshThread extends Thread {
		@Override
		public void run() {
			if (running) return;
			Log.i(TAG,"run...");
			running = true;
			try {
				String message = getMessage();
				if(message!=null&&!"".equals(message)) onReceived(message);
			} catch (Exception e) {
				Log.e(e);
			}finally{
				running = false;
			}
		}
	}
	
	protected void startCommand(Intent intent, int flags, int startId){
		// Outside the allowed hours no thread is started, so nothing is fetched.
		if(NotificationUtils.notifyAble()) {
			new RefreshThread().start();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG,"onStartCommand");
		/* 此处开启线程 */
		startCommand(intent,flags,startId);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG,"onDestroy");
		running=false;
		super.onDestroy();
	}
	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG,"onBind");
		// Returns no binder, so clients can start this service but get no interface by binding.
		return null;
	}
}
