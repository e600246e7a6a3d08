/*
 * Opens the phone's call, SMS or browser screens for JavaScript: the first argument is a number
 * for telto and smsto and a URL for browserto. A success reply is sent once execute gets past the
 * branches, even when arguments are missing or the action is unknown.
 */
package xsf.cordova.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 手机呼叫插件
 * 
 * */

public class MobilePlugin extends CordovaPlugin
{
	

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

		Activity activity = cordova.getActivity();
		if(args!=null && args.length()>0)
		{
			String tel = args.getString(0);
			if("telto".equals(action))
			{
				
				// ACTION_CALL places the call directly rather than opening the dialer.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ tel));
				activity.startActivity(intent);
				
			}
			else if("smsto".equals(action))
			{
				Uri smsToUri = Uri.parse("smsto:"+tel);
				Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
				if(args.length()>1)
				{
					String sms_body = args.getString(1);
					intent.putExtra("sms_body", sms_body);
				}
				activity.startActivity(intent);
			}
			else if("browserto".equals(action))
			{
				Intent intent= new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(tel);
				intent.setData(content_url);
		        activity.startActivity(intent);
			}	
			   
		}
		callbackContext.success();
		return true;
	}
}
