/*
 * Opens a document through WPSClient. With more than three arguments, open takes the URL, the file
 * name, a read-only flag defaulting to true and a revise flag defaulting to false, then replies
 * success.
 */
package xsf.cordova.plugin;

import android.content.Context;

import com.ue.asf.wps.WPSClient;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import xsf.Value;

/**
 * WPS文档处理插件
 * 
 * */

public class WPSPlugin extends CordovaPlugin
{
	
	

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

		Context context = cordova.getActivity();
		if("open".equals(action) && args.length()>3)
		{
			String url = args.getString(0);
			String fileName = args.getString(1);
			boolean readOnly = Value.getBoolean(args.get(2), true);
			boolean revise = Value.getBoolean(args.get(3), false);
			
			// A new client is created for every open call.
			WPSClient wps = new WPSClient(context);	
			wps.openFile(url,fileName,readOnly,revise);
			callbackContext.success();
		}
		return true;
	}
}
