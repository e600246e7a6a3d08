package com.ue.asf.hybrid;

/**
 * Cordova CallbackContext bound to a CordovaWebView (an interface since cordova-android 4; this
 * package's WebView is only its view).
 */
public class CallbackContext extends org.apache.cordova.CallbackContext{

	public CallbackContext(String callbackId, org.apache.cordova.CordovaWebView webView) {
		super(callbackId, webView);
	}
    
}
