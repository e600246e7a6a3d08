/*
 * Callback receiving an NFC result's success flag and JSON payload.
 */
package com.ue.box.cordova.plugin.nfc;

import org.json.JSONObject;

public  abstract class OnNFCLisenter {
	public abstract void callback(boolean success, JSONObject model);
}
