/*
 * Callback contract to show a stream URL in a sized, offset view that reports through a Cordova
 * callback, and to hide it.
 */
package com.ue.celap;

import org.apache.cordova.CallbackContext;

public interface OnRtspListener {
	void showRtsp(String url, int width, int height, int marginLeft, int marginTop, int backButtonVisable, CallbackContext callbackContext);
	
	void hideRtsp();
}
