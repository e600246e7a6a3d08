/*
 * Exposes the start and stop of message polling to the web layer as Cordova actions.
 * startPushMessage parses a JSON options string and saves the action path and refresh interval
 * through XmlUtils. It then has PushNotificationServiceUtils schedule the polling alarm, while
 * stopPushMessage cancels that alarm. Each call stores its CallbackContext and a fresh data object
 * in fields, and complete later reads them to send success or error back to the page.
 */
package com.ue.box.hybrid.plugin.pushmessage;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.hybrid.Plugin;
import com.ue.box.hybrid.plugin.bdmap.util.Utils;
import com.ue.box.hybrid.plugin.pushmessage.utils.Configuration;
import com.ue.box.hybrid.plugin.pushmessage.utils.PushNotificationServiceUtils;
import com.ue.box.hybrid.plugin.pushmessage.utils.XmlUtils;
import com.ue.oa.util.LogUtil;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.util.JSONHelper;
import xsf.util.StringHelper;

public class PushMessagePlugin extends Plugin {

	private CallbackContext callbackContext;
	private JSONObject data;
	
	private boolean result;
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// Kept in a field so that complete, including the thread-pool runnable, answers this call.
		// execute always returns true, so every outcome reaches the page only through complete.
		this.callbackContext = callbackContext;
		data = new JSONObject();
		System.out.println(action);
		if("startPushMessage".equals(action)) {
			startPushMessage(args);
		} else {
			if("stopPushMessage".equals(action)) {
				result = true;
				JSONHelper.put(data, "message", "success");
				stopPushMessage();
			}
			// The stop path answers from a background thread, and result and data are read when
			// the runnable runs.
			cordova.getThreadPool().execute(new Runnable() {
				
				@Override
				public void run() {
					complete(result, data);
				}
			});
		}
		return true;
	}

	private void startPushMessage(JSONArray args) {
		
		String options = Utils.getString(args, 0);
		if(StringHelper.isNotNullAndEmpty(options)) {
			LogUtil.printPushMeessage("推送参数："+options);
			try {
				JSONObject object = new JSONObject(options);
				String url = JSONHelper.getString(object, "action");
				// refreshTime is in milliseconds and defaults to 5000 when absent, so
				// {"action":"a"} saves 5000.
				long time = JSONHelper.getLong(object, "refreshTime", 5000);
				if(StringHelper.isNullOrEmpty(url)) {
					JSONHelper.put(data, "message", "action 为空");
					complete(false, data);
					return;
				}
				// An explicit 0 becomes the one-minute default, so {"action":"a","refreshTime":0}
				// saves 60000.
				if(time == 0) {
					time = Configuration.TIME_DATA_REFRESH;
				}
				// Both values must be saved before startService, because it reads the interval
				// back from preferences.
				XmlUtils.getInstance(ASFApplication.self).saveMessageAction(url);
				XmlUtils.getInstance(ASFApplication.self).saveMessageTime(time);
				PushNotificationServiceUtils.startService(cordova.getActivity());
				JSONHelper.put(data, "message", "success");
				complete(true, data);
			} catch (JSONException e) {
				e.printStackTrace();
				JSONHelper.put(data, "message", e.getMessage());
				complete(false, data);
			}
		} else {
			// No options: no action either.
			JSONHelper.put(data, "message", "action 为空");
			complete(false, data);
		}
	}
	
	private void stopPushMessage() {
		PushNotificationServiceUtils.stopService(cordova.getActivity());
	}
	
	/**
	 * Does nothing when no callback is held. Otherwise a JSONObject is sent as is, and any other
	 * message is cast to String.
	 */
	private void complete(boolean result, Object message) {
		if(callbackContext != null) {
			if(result) {
				if(message instanceof JSONObject) {
					callbackContext.success((JSONObject)message);
				} else {
					callbackContext.success((String)message);
				}
			} else {
				if(message instanceof JSONObject) {
					callbackContext.error((JSONObject)message);
				} else {
					callbackContext.error((String)message);
				}
			}
		}
	}
}
