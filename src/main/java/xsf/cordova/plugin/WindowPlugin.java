/*
 * Opens or closes app windows for JavaScript: open1 starts a WebViewActivity with the URL, open
 * starts a CordovaActivity through a handler post, and close finishes the current activity; each
 * then replies success. Unmatched actions and missing URLs return true without a reply.
 */
package xsf.cordova.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ue.asf.activity.CordovaActivity;
import com.ue.asf.view.webView.WebViewActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 窗口管理插件
 * 
 */
public class WindowPlugin extends CordovaPlugin {

	/**
	 * The no-argument Handler binds to the looper of the thread that loads this class, so posted
	 * starts run on that thread.
	 */
	private static Handler handler = new Handler() {};

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		final Context activity = cordova.getActivity();
		if ("open1".equals(action) && args.length() > 0) {
			final String url = args.getString(0);
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("URL", url);
			activity.startActivity(intent);
		} else if ("open".equals(action) && args.length() > 0) {
			final String url = args.getString(0);
			WindowPlugin.handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(activity, CordovaActivity.class);
					intent.putExtra("URL", url);
					activity.startActivity(intent);
				}
			});
		} else if ("close".equals(action)) {
			if (activity instanceof Activity) {
				((Activity) activity).finish();
			}
		} else {
			return true;
		}
		callbackContext.success();
		return true;
	}
}
