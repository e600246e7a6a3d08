/*
 * Hosts one fragment that fills the window's content view.
 */
package com.ue.asf.view.webView;

import android.os.Bundle;

import com.ue.asf.activity.BaseActivity;

/**
 * 网页窗口：整屏显示一个WebViewFragment，它从本Activity的extra "URL"(或 "DATA")加载页面
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adding it only on a fresh start avoids a second copy, because after recreation the
		// fragment manager restores the first one.
		if (savedInstanceState == null) {
			setContentFragment(android.R.id.content, new PageFragment());
		}
	}

	public static class PageFragment extends WebViewFragment {
	}
}
