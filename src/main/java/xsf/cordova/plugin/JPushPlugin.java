/*
 * Accepts every action from JavaScript and returns true without ever sending a result to the
 * callback.
 */
package xsf.cordova.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

/**
 * 极光推送
 */
public class JPushPlugin extends CordovaPlugin {

	public int sequence = 1;

	public JPushPlugin() {}

	@Override
	public boolean execute(String action, CordovaArgs args,CallbackContext callbackContext) throws JSONException {
		return true;
	}
}
