/*
 * The lifecycle overrides only delegate to the base class, and execute accepts every action by
 * returning true without sending anything to the callback.
 */
package xsf.cordova.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * NFC 插件
 * 
 */
public class NFCPlugin extends CordovaPlugin {

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause(boolean multitasking) {
		super.onPause(multitasking);
	}

	@Override
	public void onReset() {
		super.onReset();
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		return true;
	}
}
