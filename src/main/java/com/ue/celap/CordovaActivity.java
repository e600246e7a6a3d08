/*
 * Extends the Cordova activity to report page-load completion to one registered listener and to
 * embed the WebView in the layout's main container when one exists. A Cordova onMessage with id
 * onPageFinished drives loadPageFinish, and the message still goes on to the base class.
 */
package com.ue.celap;

import android.view.View;
import android.view.ViewGroup;

import com.mitara.gd_dx_teacher.R;

import org.apache.cordova.OnLoadFinishListener;

/**
 * Cordova 容器基类: 网页加载完成时回调 loadPageFinish, 并把 WebView 放进界面布局的 main 容器中
 */
public class CordovaActivity extends org.apache.cordova.CordovaActivity {

	private OnLoadFinishListener onLoadFinishListener;

	/**
	 * 注册网页加载完成事件
	 */
	public void setOnCordovaLoadFinishedListener(OnLoadFinishListener listener) {
		// Only one listener is kept; a new call replaces the old one and null removes it.
		this.onLoadFinishListener = listener;
	}

	/**
	 * 网页加载完成
	 */
	public void loadPageFinish(String url) {
		if (onLoadFinishListener != null) {
			onLoadFinishListener.loadFinished(url);
		}
	}

	@Override
	public Object onMessage(String id, Object data) {
		if ("onPageFinished".equals(id)) {
			// The cast expects the URL as a String for this message id.
			loadPageFinish((String) data);
		}
		return super.onMessage(id, data);
	}

	/**
	 * 已设置的布局中有 main 容器时, WebView 放在其中, 布局保留; 否则由 Cordova 自己建界面
	 */
	@Override
	protected void createViews() {
		View main = findViewById(R.id.main);
		// A missing main view or one that is not a container falls back to Cordova's own view
		// setup.
		if (main instanceof ViewGroup) {
			appView.getView().setId(100);
			((ViewGroup) main).addView(appView.getView(), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			appView.getView().requestFocusFromTouch();
		} else {
			super.createViews();
		}
	}
}
