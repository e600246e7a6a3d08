/*
 * Polls the server every two seconds on a background thread for a device state and drives the page
 * shown through BoxAgency. State 1 shows the lock page. State 2 deletes the work directory, shows
 * the clear page and closes the activity. A return to 0 after either reloads the index. Every page
 * load goes through goUrl, which posts to the handler. goIndex and goAbout check the last polled
 * state first, so a locked or cleared device cannot navigate away.
 */
package com.ue.box;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.ue.asf.Value;
import com.ue.asf.app.ASFApplication;
import com.ue.box.app.BoxApplication;
import com.ue.box.connection.ConnectionListening;
import com.ue.box.connection.ConnectionStatus;
import com.ue.box.server.Server;
import com.ue.oa.config.Feature;

import java.io.File;

import org.apache.commons.io.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

import xsf.util.Log;
import xsf.util.StringHelper;

public class Box  {
	
	/**
	 * This class never sets it to false; the loop also stops when the activity is finishing or
	 * state 2 has been handled.
	 */
	boolean isRuning = true;
	/**
	 * Holds the last state acted on, and -1 means none yet. A first poll of 1 or 2 therefore
	 * always acts, while a first poll of 0 does nothing because the reset branch needs deviceState
	 * > 0.
	 */
	private int deviceState = -1;
	
	private Activity activity;
	private Server server;
	private BoxAgency agency;
	
	/**
	 * Bound to the looper of the thread that first loads this class, so posted loads run there
	 * rather than on the polling thread.
	 */
	private final static Handler handler = new Handler();
	

	public Box(Activity activity, BoxAgency agency){
		super();
		
		this.activity = activity;
		this.agency = agency;
		this.server = new Server(this.activity);
	}
	
	
	
	/**
	 * Each call starts another polling thread.
	 */
	public void run(){
		Thread t = new Thread() {
			
			public void run() {
				// Kept across iterations, so when DEVICE_STATE is missing the swallowed
				// JSONException leaves the previous value in place and nothing new happens.
				int polledState = 0;
				while( isRuning && !activity.isFinishing() ) {
					try {
						String result = server.activity();
						if(result != null) {

							JSONObject obj = new JSONObject(result);
							if(obj != null) {
						
								try{
									polledState = Value.getInteger( obj.getString("DEVICE_STATE"), 0 );
								}
								catch(JSONException e){
								}
						
								// 0:正常    1:锁定   2:清除
								if(polledState > 0 && deviceState != polledState ) {
							
									// Acts only on a change. Polls of 1, 1, 2 lock once and then
									// clear; repeated polls of 1 do nothing.
									deviceState = polledState;
							
									if(polledState == 2) {
										remove();
										// Clearing ends the thread, so no further polls follow.
										return;
									}
									else if(polledState == 1) {
										lock();
									}
								}
								else if( polledState == 0 && deviceState > 0 ) {
							
									// Reset before goIndex, whose test() would otherwise see the
									// old lock state and show the lock page again.
									deviceState = 0;
							
									goIndex();
								}
							}
						}
					} catch (Exception e) {
						// A failed request or parse is logged and the loop carries on to the next
						// poll.
						Log.e(e);
					}

					try { sleep(2000);} catch (InterruptedException e) {}
				}
			}
		};
		t.start();
	}
	
	/**
	 * Without the VPN feature, the load waits for the connection manager's callback, and a
	 * non-SUCCEED status returns false and loads nothing. With the feature on, it is posted
	 * straight away.
	 */
	public void goUrl(final String url) {
		if(!Feature.FEATURE_VPN){
			BoxApplication.connectionManager.connection(this.activity, new ConnectionListening() {
				@Override
				public boolean connection(int status) {
					if (status == ConnectionStatus.SUCCEED) {
						
						handler.post(new Runnable() {
							public void run() {
								Log.d(ASFApplication.ID, "begin:" + url);
								
								if(Feature.DEBUG) System.out.println("loading URL:" + url);
								agency.loadUrl(url);
								
								Log.d(ASFApplication.ID, "end:" + url);
							}
						});
					} else {
						return false;
					}
					return true;
				}
			});
		}else{
			handler.post(new Runnable() {
				public void run() {
					Log.d(ASFApplication.ID, "begin:" + url);
					
					agency.loadUrl(url);
					
					Log.d(ASFApplication.ID, "end:" + url);
				}
			});
		}
	}
	public String getIndexUrl(){
		return ASFApplication.WWW_BASE + ASFApplication.INDEX_URL;
	}
	public void goIndex() {
		if(test()) {
			if(ASFApplication.IS_FIRST_RUNING && StringHelper.isNotNullAndEmpty(ASFApplication.WELCOME_URL) ){
				goUrl( ASFApplication.WWW_BASE + ASFApplication.WELCOME_URL);
			}else{
				goUrl(ASFApplication.WWW_BASE + ASFApplication.INDEX_URL);
			}
		}
	}
	public void goAbout() {
		if(test()) {
			goUrl("file:///android_asset/www/about.html");
		}
	}
	
	/**
	 * Returns true for any state other than 1 or 2, including the initial -1; otherwise it shows
	 * the lock page or starts clearing and returns false.
	 */
	private boolean test() {
		if(deviceState == 1) {
			lock();
		}
		else if(deviceState == 2) {
			remove();
		}
		else {
			return true;
		}
		
		return false;
	}
	
	private void lock() {
		goUrl("file:///android_asset/www/error.html#lock");
	}
	
	/**
	 * The two-second sleep runs on the handler's thread after the toast is shown and before
	 * finish. Any exception in the sequence is swallowed.
	 */
	private void remove() {
		handler.post(new Runnable() {
			
			public void run() {
				try{
					File workDir = new File(ASFApplication.getWorkDir());
					if(workDir.exists())
						FileUtils.deleteQuietly(workDir);
					
					agency.loadUrl( "file:///android_asset/www/error.html#clear");
					
					Toast.makeText(activity, "数据已删除，无法使用", Toast.LENGTH_LONG).show();
					Thread.sleep(2000);
					activity.finish();
				}
				catch(Exception e) {}
			}
		});
	}
}
