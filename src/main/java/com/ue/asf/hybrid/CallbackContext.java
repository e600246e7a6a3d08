package com.ue.asf.hybrid;

/**
 * Cordova CallbackContext bound to this package's WebView subclass.
 */
public class CallbackContext extends org.apache.cordova.CallbackContext{

	public CallbackContext(String callbackId, WebView webView) {
		super(callbackId, webView);
	}
    
}
