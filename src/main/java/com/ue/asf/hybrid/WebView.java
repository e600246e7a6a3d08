package com.ue.asf.hybrid;

import android.content.Context;
import android.util.AttributeSet;

import org.apache.cordova.CordovaWebView;

/**
 * CordovaWebView subclass exposing only the two standard view constructors.
 */
public class WebView extends CordovaWebView{

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context) {
		super(context);
	}
    
}
