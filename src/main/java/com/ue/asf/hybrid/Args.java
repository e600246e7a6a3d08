/*
 * Wraps a JSON argument array as Cordova arguments by handing it unchanged to CordovaArgs.
 */
package com.ue.asf.hybrid;

import org.apache.cordova.CordovaArgs;
import org.json.JSONArray;

public class Args extends CordovaArgs {

	public Args(JSONArray args) {
		super(args);
	}

}
