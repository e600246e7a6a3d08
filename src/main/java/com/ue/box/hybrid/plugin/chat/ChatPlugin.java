/*
 * Accepts every action by returning true after storing the callback context and a new JSONObject
 * and submitting an empty task to the Cordova thread pool. The sync and observer callbacks take no
 * action, so no reply reaches the callback.
 */
package com.ue.box.hybrid.plugin.chat;

import com.ue.asf.hybrid.Plugin;
import com.ue.datasync.callback.SyncCallback;
import com.ue.datasync.entity.SyncResult;

import java.util.Observable;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatPlugin extends Plugin implements SyncCallback {
	
	private CallbackContext callbackContext;
	private JSONObject data;
	private boolean result;

	@Override
	public boolean execute(String action, JSONArray args,final
			CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		data = new JSONObject();
		
		cordova.getThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				
			}
		});
		
		return true;
	}
	
	@Override
	public void onSynced(SyncResult result) {
		
	}

	@Override
	public void update(Observable observable, Object data) {
		
		
	}
	
	

}
