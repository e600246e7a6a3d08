/*
 * A WebView subclass with no behaviour of its own: each constructor passes its arguments unchanged
 * to the matching android.webkit.WebView constructor.
 */
package com.ue.asf.view.webView;

import android.content.Context;
import android.util.AttributeSet;

public class CordovaWebView extends android.webkit.WebView {
	public CordovaWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
	}

	public CordovaWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CordovaWebView(Context context) {
		super(context);
	}
}
