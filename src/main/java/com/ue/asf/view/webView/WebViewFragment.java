/*
 * Hosts a WebView in a fragment and sets it up for the app's own web pages. The WebView is either
 * found inside an inflated layout or created to be the whole view. The page's alert, confirm and
 * prompt calls become dialogs, and downloads are handed to another app through a view intent. The
 * xjs bridge to XJavascriptInterface stays on only while the URL lies under the app's base
 * addresses. The first page comes from the hosting activity's intent extras, with URL taking
 * precedence over DATA.
 */
package com.ue.asf.view.webView;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.fragment.BaseFragment;

import xsf.util.Log;

public abstract class WebViewFragment extends BaseFragment {
	/**
	 * Layout to inflate; a value of 0 (the no-argument constructor) makes onCreateView build a
	 * bare WebView instead.
	 */
	private int layoutResId;
	/**
	 * Id of the WebView inside that layout; it is read only when layoutResId is positive.
	 */
	private int webViewResId;
	protected WebView webView;

	public WebViewFragment() {
	}

	public WebViewFragment(int layoutResId, int webViewResId) {
		this.layoutResId = layoutResId;
		this.webViewResId = webViewResId;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view;
		if (layoutResId > 0) {
			view = inflater.inflate(layoutResId, container, false);
			webView = (WebView) view.findViewById(webViewResId);
		} else {
			webView = new WebView(getActivity());
			view = webView;
		}

		// One bridge instance is shared by the first registration and the re-registration in
		// shouldOverrideUrlLoading, so the pages always reach the same object.
		final XJavascriptInterface xji = new XJavascriptInterface(getActivity());

		WebSettings ws = webView.getSettings();
		// A private app directory named "data" holds the page's web databases.
		String dbPath = getActivity().getDir("data", Context.MODE_PRIVATE).getPath();
		ws.setDatabaseEnabled(true);
		ws.setDatabasePath(dbPath);
		ws.setDomStorageEnabled(true);

		ws.setSavePassword(false);
		ws.setSaveFormData(false);
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(false);// 设置是否支持缩放

		ws.setJavaScriptCanOpenWindowsAutomatically(true);

		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		webView.addJavascriptInterface(xji, "xjs");

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The xjs bridge is for the app's own pages only: it is taken away before any other
				// page loads, and given back for the app's pages.
				if (isAppPage(url)) {
					view.addJavascriptInterface(xji, "xjs");
				} else {
					view.removeJavascriptInterface("xjs");
				}
				// Returning false lets this WebView load the link itself rather than handing it to
				// another app.
				return false;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				new AlertDialog.Builder(getActivity()).setTitle("提示信息").setMessage(message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();

				// The page is answered at once, so its script carries on while the dialog is still
				// open.
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				// Returning true tells the WebView the dialog answers the page; ask() confirms or
				// cancels only after the user taps.
				ask(message, null, result);
				return true;
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				// The input shows the page's default value at first.
				EditText input = new EditText(getActivity());
				input.setText(defaultValue);
				ask(message, input, result);
				return true;
			}
		});

		// Both extras are read from the activity, not from fragment arguments; when both are
		// present, only URL is loaded.
		Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("URL")) {
				loadUrl(bundle.getString("URL"));
			} else if (bundle.containsKey("DATA")) {
				loadData(bundle.getString("DATA"));
			}
		}
		final WebViewFragment fragment = this;
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Any URL the WebView cannot display is offered to other apps; if none can open
				// it, a toast is shown instead.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					fragment.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					fragment.showToast("没有可以打开该文件的应用");
				}
			}
		});
		return view;
	}

	protected void loadData(String data) {
		if (data != null) {
			// With a null base URL, the data carries no page address, so isAppPage never applies
			// to it.
			webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		}
	}

	protected void loadUrl(String url) {
		Log.i("url", "loadUrl");
		// The bridge is dropped before a foreign URL is loaded; an app URL keeps whatever
		// registration is already in place.
		if (!isAppPage(url)) {
			webView.removeJavascriptInterface("xjs");
		}
		long start = System.currentTimeMillis();
		webView.loadUrl(url);
		Log.i("url", "time:" + (System.currentTimeMillis() - start));
		// Called right after loadUrl is issued, not when the page finishes, and its result is
		// ignored.
		loaded();
	}

	/**
	 * Subclasses may override this hook; the default only returns true.
	 */
	protected boolean loaded() {
		return true;
	}

	/**
	 * Asks the user and answers the page only then: 确定 confirms, with the typed text when there is
	 * an input (a prompt), and 取消 cancels.
	 */
	private void ask(String message, final EditText input, final JsResult result) {
		new AlertDialog.Builder(getActivity()).setTitle("提示信息").setMessage(message).setView(input).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A null input means a confirm dialog; otherwise result is the
						// JsPromptResult that onJsPrompt passed in.
						if (input == null) {
							result.confirm();
						} else {
							((JsPromptResult) result).confirm(input.getText().toString());
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				}).create().show();
	}

	/** A page of the app: under WWW_BASE or SERVER_BASE_URL. */
	private static boolean isAppPage(String url) {
		return url != null && (ASFApplication.WWW_BASE != null && url.startsWith(ASFApplication.WWW_BASE)
				|| ASFApplication.SERVER_BASE_URL != null && url.startsWith(ASFApplication.SERVER_BASE_URL));
	}

	public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
		// Always grants 1024 * 1024 * 10 = 10,485,760 bytes, whatever size was asked for.
		quotaUpdater.updateQuota(1024 * 1024 * 10);
	}
}
