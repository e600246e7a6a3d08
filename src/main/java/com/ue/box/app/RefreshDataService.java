/*
 * Fetches messages through Server.activity() for the base refresh service and turns a JSON reply
 * into a notification that opens DroidGapActivity. Missing id, title or parameters fall back to
 * defaults. A notification is raised only when "message" is present and non-empty.
 */
package com.ue.box.app;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.app.NotificationUtils;
import com.ue.box.server.Server;
import com.ue.celap.DroidGapActivity;

import java.util.HashMap;

import org.json.JSONObject;

import xsf.util.Log;
import xsf.util.StringHelper;

public class RefreshDataService extends com.ue.asf.app.RefreshDataService{
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected String getMessage() {
		// A new Server is built for each fetch, bound to this service's context.
		Server server  = new Server(this);
		return server.activity();
	}

	@Override
	protected void onReceived(String response){
		try{
	        // A null or empty reply is ignored.
	        if( response == null || "".equals(response) ) {
	            return;
	        }
	        JSONObject json = new JSONObject( response );
	        int id = 0;
	        String title = "你有新的信息";
	        String params = "";
	        String message = "";
	        if( json.has("id") ) {
	            id = json.getInt("id");
	        }
	        if( json.has("title") ) {
	            title = json.getString("title");
	        }
	        if( json.has("parameters") ) {
	            params = json.getString("parameters");
	        }
	        if( json.has("message") ) {
	            message = json.getString("message");
	            HashMap<String, Object> extras = new HashMap<String, Object>();
	            // The URL appends parameters directly, e.g. "?a=1" gives WWW_BASE +
	            // "index.html?a=1".
	            extras.put("URL", ASFApplication.WWW_BASE + "index.html" +params );
	            if(StringHelper.isNotNullAndEmpty(message)) {
	            	NotificationUtils.notify( this, id, title, message, DroidGapActivity.class, extras );
	            }
	        }
		}catch(Exception e){
			// Malformed JSON or wrong value types are logged and the reply is dropped.
			Log.e(e);
		}
	}
	

	
}
