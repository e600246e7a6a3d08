/*
 * Handles three native actions requested from the web layer: sending the app to the device home
 * screen, finishing the current activity, and calling getHome on a DroidGapActivity. "goDesktop"
 * answers the stored callback at once with "success". Every other action, known or not, answers
 * later from a Cordova pool thread with the result field and an empty JSONObject. execute returns
 * true for all actions.
 */
package com.ue.box.hybrid.plugin;

import android.content.Intent;

import com.ue.asf.hybrid.Plugin;
import com.ue.celap.DroidGapActivity;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XSFAppPlugin extends Plugin {

	private CallbackContext callbackContext;
	private JSONObject data;
	/**
	 * Never reset in execute, so an unrecognised action reports whatever an earlier call left, or
	 * false if no call has set it.
	 */
	private boolean result;
	
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		data = new JSONObject();
		
		if("goDesktop".equals(action)){
			goDesktop(args);
		}else{
			if("finishActivity".equals(action)){
				result = true;
				cordova.getActivity().finish();
			}else if("goHome".equals(action)){
				if(cordova.getActivity() instanceof DroidGapActivity){
					DroidGapActivity activity = (DroidGapActivity)cordova.getActivity();
					activity.getHome();
				}
				
				result = true;
			}
			
			cordova.getThreadPool().execute(new Runnable() {
							
				@Override
				public void run() {
					complete(result, data);
				}
			});
		}
		
		return true;
	}
	
	private void goDesktop( JSONArray args) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		cordova.getActivity().startActivity(intent);
		complete(true, "success");
	}

	/**
	 * message must be a JSONObject or a String; anything else fails the String cast.
	 */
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
	
}
