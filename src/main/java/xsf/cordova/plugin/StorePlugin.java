/*
 * Keeps string values for JavaScript in the app's private SharedPreferences file named by
 * ASFApplication.ID, and mirrors the USER_ID key into the static ASFApplication.USER_ID. execute
 * handles set, get, remove and clear. It then replies from a pool thread with the value read by
 * get, or with null for the other actions.
 */
package xsf.cordova.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.ue.asf.app.ASFApplication;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据存储插件
 * 
 * */

public class StorePlugin extends CordovaPlugin
{

	@Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) throws JSONException 
	{	
		Object result = null;

		final Context context = cordova.getActivity();
		if("set".equals(action) && args.length()==2)
		{
			String key = args.getString(0);
			String value = args.getString(1);
			SharedPreferences settings = context.getSharedPreferences(ASFApplication.ID, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// The text "null" is treated like a missing value, so the key is deleted and USER_ID
			// is cleared rather than set to that text.
			if(value==null || "null".equals(value))
			{
				editor.remove(key);
				value = null;
			}
			else
			{
				editor.putString(key, value);
			}		
			editor.commit(); 

			//保存用户ID
			if("USER_ID".equals(key))
			{
				ASFApplication.USER_ID = value;
			}
		}
		else if("get".equals(action) && args.length() > 0)
		{
			String key = args.getString(0);
			// The optional second argument is the default returned when the key is absent.
			String defaultValue = args.length()>1 ? args.getString(1): null;
			SharedPreferences settings = context.getSharedPreferences(ASFApplication.ID, Context.MODE_PRIVATE);
			result = settings.getString(key, defaultValue);
		}
		else if("remove".equals(action) && args.length() == 1)
		{
			String key = args.getString(0);
			SharedPreferences settings = context.getSharedPreferences(ASFApplication.ID, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.remove(key);
			editor.commit();
			
			if("USER_ID".equals(key))
			{
				ASFApplication.USER_ID = null;
			}
		}
		// clear is tested separately from the chain above, so it runs whatever the argument count
		// and also resets USER_ID.
		if("clear".equals(action))
		{
			SharedPreferences settings = context.getSharedPreferences(ASFApplication.ID, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.clear();
			editor.commit();
			ASFApplication.USER_ID = null;
		}
		
		// Calls whose argument count does not match fall through and still get a null success
		// reply.
		final Object o = result;		
		cordova.getThreadPool().execute(new Runnable() 
        {
			@Override
			public void run()
			{
				if(o instanceof JSONObject)
				{
					callbackContext.success((JSONObject)o);
				}
				else
				{
					callbackContext.success((String)o);
				}
			}
        });
		
		return true;
	}

}
