/*
 * Records the activity and callback on each call. Only loadCurrentPosition is accepted, returning
 * true without a reply; every other action returns false, which Cordova reports as an invalid
 * action.
 */
package xsf.cordova.plugin;

import android.content.Context;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 地图定位功能插件
 * 
 * */

public class MapLocPlugin extends CordovaPlugin 
{

	CallbackContext callbackContext;
	private Context context;

	
	public MapLocPlugin() 
	{
		
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException 
    {
		context = cordova.getActivity();
		this.callbackContext = callbackContext;
		
		if("loadCurrentPosition".equals(action))
		{
			return true;
		}
		return false;
	}
	
	
}
