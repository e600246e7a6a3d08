package com.ue.asf.view.webView;

import android.os.Bundle;

import com.ue.asf.activity.BaseActivity;

/**
 * 浏览器窗口: 全屏显示一个 WebViewFragment, 打开启动参数 URL 指向的网页 (或显示 DATA 的内容)
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			setContentFragment(android.R.id.content, new Page());
		}
	}

	public static class Page extends WebViewFragment {
	}
}
