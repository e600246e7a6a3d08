package com.ue.asf.hybrid;

import android.content.Context;
import android.util.AttributeSet;

import org.apache.cordova.engine.SystemWebView;

/**
 * Cordova's WebView (cordova-android 9: the system engine's view) exposing only the two standard view constructors.
 */
public class WebView extends SystemWebView{

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context) {
		super(context);
	}
    
}
