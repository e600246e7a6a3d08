/*
 * Lets JavaScript read and reset the NFC result that NFCActivity keeps in static fields. For
 * "getData", it replies OK or ERROR with NFCActivity.nfcData, depending on NFCActivity.success, or
 * sends an error message when no data is held. For "clear", it drops the stored data and replies
 * with an empty OK.
 */
package com.ue.box.cordova.plugin.nfc;

import com.ue.box.cordova.plugin.nfc.activity.NFCActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NFCPlugin extends CordovaPlugin {
	
	/**
	 * The callback of the latest execute call; the reply helpers send to it and do nothing while
	 * it is null.
	 */
	private CallbackContext callbackContext;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}
	
	@Override 
	public void onPause(boolean multitasking){ 
		super.onPause(multitasking); 
	} 
	
	@Override 
	public void onDestroy() {
		super.onDestroy(); 
	} 
	

    private void error(JSONObject jsonObject) {
        if (this.callbackContext != null) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, jsonObject);
            this.callbackContext.sendPluginResult(pluginResult);
        }
    }

    private void success(JSONObject jsonObject) {
        if (this.callbackContext != null) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
            this.callbackContext.sendPluginResult(pluginResult);
        }
    }
    private void success() {
        if (this.callbackContext != null) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, new JSONObject());
            this.callbackContext.sendPluginResult(pluginResult);
        }
    }

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// Stored before dispatch so that the helpers below reply to this call.
		this.callbackContext = callbackContext;
		if("getData".equals(action)){
			// Nothing has been read yet, or it was cleared, so an error with a message is sent
			// instead.
			if(NFCActivity.nfcData == null){
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("message", "没有数据...");
				error(jsonObject);
				return true;
			}
			if(NFCActivity.success)
				success(NFCActivity.nfcData);
			else
				error(NFCActivity.nfcData);
			return true;
		}else if("clear".equals(action)){
			NFCActivity.nfcData = null;
			success();
			return true;
		}
		// Unrecognized actions still return true, so Cordova does not report an invalid action,
		// and no result is sent.
		return true;
	}
	
}
