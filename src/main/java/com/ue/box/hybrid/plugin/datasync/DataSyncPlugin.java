package com.ue.box.hybrid.plugin.datasync;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.hybrid.Plugin;
import com.ue.datasync.DataSyncManager;
import com.ue.datasync.callback.SyncCallback;
import com.ue.datasync.entity.SyncResult;
import com.ue.datasync.sync.SyncClient;
import com.ue.datasync.sync.common.Constants;

import java.util.Observable;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.util.StringHelper;

/**
 * "dataSync" runs a full sync in the background. "upload" starts the upload and download of offline
 * data, which run on a thread of their own. Any other action still returns true.
 */
public class DataSyncPlugin extends Plugin implements SyncCallback{

	private CallbackContext callbackContext;
	
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		System.out.println("####DataSyncPlugin " + action);
		
		// A new SyncClient is built on every call with this plugin as its callback. Results
		// therefore reach onSynced, which answers whatever callbackContext was stored last.
		final SyncClient syncClient = new SyncClient(cordova.getActivity());
		syncClient.setCallback(this);
		
		if("dataSync".equals(action)){
			cordova.getThreadPool().execute(new Runnable() {
				
				@Override
				public void run() {
					DataSyncManager dataSyncManager = new DataSyncManager(cordova.getActivity());
					dataSyncManager.start();
					// The retrieve runs only when a user id is set. Otherwise only the
					// DataSyncManager start happens.
					if(StringHelper.isNotNullAndEmpty(ASFApplication.USER_ID) && syncClient != null){
						syncClient.retrieve(Constants.SYNC_TYPE_RETRIEVE);
					}
					
				}
			});
		}else if("upload".equals(action)){
			syncClient.syncOfflineData();
		}
		
		return true;
	}
	
	private void complete(boolean result, Object message){
    	if(callbackContext != null){
    		if(result){
    			if(message instanceof JSONObject){
    				callbackContext.success((JSONObject)message);
    			}else{
    				callbackContext.success((String)message);
    			}
    		}else{
    			if(message instanceof JSONObject){
    				callbackContext.error((JSONObject)message);
    			}else{
    				callbackContext.error((String)message);
    			}
    		}
    	}
    }

	@Override
	public void onSynced(SyncResult result) {
		if(result != null){
			int syncType = result.getType();
			String message = result.getMessage();
			boolean status = result.isSuccess();
			
			// Only a retrieve answers the JavaScript callback. A database sync and a download get a
			// label prefixed only for the log line.
			switch (syncType) {
			case Constants.SYNC_TYPE_UPLOAD:
				break;
			case Constants.SYNC_TYPE_DATABASE:
				message = "数据库同步:" + message;
				break;

			case Constants.SYNC_TYPE_DOWNLOAD:
				message = "数据下载:" + message;
				break;

			
			case Constants.SYNC_TYPE_RETRIEVE:
				// "" + message turns a null message into the text "null", so the callback gets a
				// string rather than null.
				message = "" + message;
				complete(status, message);
				break;

			default:
				break;
			}
			
			System.out.println("callback: " + status + " - " + message);

		}
		
	}

	@Override
	public void update(Observable observable, Object data) {
		// A SyncResult is handled as in onSynced. The plugin stops observing after the first
		// successful result, but stays registered after failures.
		if(data != null && data instanceof SyncResult){
			SyncResult result = (SyncResult)data;
			onSynced(result);
			if(result.isSuccess()){
				observable.deleteObserver(this);
			}
		}
	}

	
	

}
