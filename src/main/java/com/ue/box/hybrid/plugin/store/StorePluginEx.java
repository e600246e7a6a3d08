package com.ue.box.hybrid.plugin.store;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ue.box.app.BoxApplication;
import com.ue.box.db.DBManager;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.cordova.plugin.StorePlugin;

/**
 * Only the "ORGANIZE_ID" key is handled here, in memory on BoxApplication; every other key goes to
 * the parent StorePlugin.
 */
public class StorePluginEx extends StorePlugin {
	
    private CallbackContext callbackContext;
    private String resultData;

	/**
     * Executes the request.
     *
     * @param action            The action to execute.
     * @param args              JSONArry of arguments for the plugin.
     * @param callbackContext   The callback id used when calling back into JavaScript.
     * @return                  True if the action was valid, or false if not.
     * @throws JSONException
     */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean willDo = true;
		this.callbackContext = callbackContext;
		// An empty args array makes getString(0) throw JSONException.
		String key = args.getString(0);
		String value = args.length() > 1 ? args.getString(1) : null;
		if (!"ORGANIZE_ID".equals(key)) {
			willDo = super.execute(action, args, callbackContext);
			// At sign-in the signed-in user's database is opened and brought up to date.
			if ("set".equals(action) && "USER_ID".equals(key)) {
				DBManager.setRecreateFlag();
				BoxApplication.syncManager.init();
				BoxApplication.syncManager.updateDatabase();
			}
		} else {
			final Activity a = cordova.getActivity();
			
			if ("set".equals(action) && args.length() == 2) {
				if ("ORGANIZE_ID".equals(key)) {
					BoxApplication.ORGANIZE_ID = value;
				}
				
			} else if ("get".equals(action) && args.length() > 0) {
				// Only "get" assigns resultData; other actions reply with whatever resultData
				// already holds.
				resultData = BoxApplication.ORGANIZE_ID;
				
			} else if ("remove".equals(action) && args.length() == 1) {
				if ("ORGANIZE_ID".equals(key)) {
					BoxApplication.ORGANIZE_ID = null;
				}
			}
			// "clear" is reached only when the first argument is "ORGANIZE_ID"; it also wipes the
			// whole "deptId" preferences file.
			if ("clear".equals(action)) {
				SharedPreferences.Editor e = a.getSharedPreferences("deptId", Activity.MODE_PRIVATE).edit();
				e.clear();
				e.commit();
				BoxApplication.ORGANIZE_ID = null;
			}
			// The JavaScript callback is always sent from the thread pool, reporting success, to
			// this call's own callback with the value as it is now.
			final CallbackContext reply = callbackContext;
			final String answer = resultData;
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					complete(reply, true, answer);
				}
			});
		}
		return willDo;
	}
	
	private void complete(CallbackContext callbackContext, boolean success, Object msg) {
		if (callbackContext != null) {
			if (success) {
				if (msg instanceof JSONObject) {
					callbackContext.success((JSONObject) msg);
				} else {
					// Any non-JSONObject message is cast to String; null is passed through.
					callbackContext.success((String) msg);
				}
			} else {
				if (msg instanceof JSONObject) {
					callbackContext.error((JSONObject) msg);
				} else {
					callbackContext.error((String) msg);
				}
			}
		}
	}
}
