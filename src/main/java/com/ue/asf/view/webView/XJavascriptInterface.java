/*
 * Exposes app actions to page script as the xjs bridge. Its methods check for an installed
 * package, start activities or services with the current USER_ID added, open URLs and media, and
 * open files through WPSClient. Each call uses the Context it was built with. Most methods catch
 * failures and return false.
 */
package com.ue.asf.view.webView;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.ue.asf.activity.VideoViewActivity;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.wps.WPSClient;

import java.util.Map;

public class XJavascriptInterface {
	private Context context;

	public XJavascriptInterface(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public boolean existApp(String packageName) {
		PackageInfo packageInfo = null;
		try {
			// An unknown package throws NameNotFoundException, which leaves packageInfo null and
			// makes the result false.
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageInfo != null;
	}

	@JavascriptInterface
	public boolean openApp(String classPath, Map<String, String> params) {
		// The package is taken as everything before the last dot: "com.a.Main" gives package
		// "com.a" and class "com.a.Main". With no dot, n is -1 and substring throws here, outside
		// any try.
		int n = classPath.lastIndexOf(".");
		return openApp(classPath.substring(0, n), classPath, params);
	}

	@JavascriptInterface
	public boolean openApp(String packageName, String className, Map<String, String> params) {
		try {
			ComponentName cn = new ComponentName(packageName, className);

			Intent intent = new Intent();
			intent.setComponent(cn);
			intent.setAction(Intent.ACTION_VIEW);
			// USERID is set first, so a params entry with the same key replaces it.
			intent.putExtra("USERID", ASFApplication.USER_ID);
			// 页面脚本传不了Map，这时为null
			if (params != null) {
				for (String key : params.keySet()) {
					intent.putExtra(key, params.get(key));
				}
			}
			context.startActivity(intent);

			return true;
		} catch (Exception e) {

		}

		return false;
	}

	@JavascriptInterface
	public boolean startService(String action, Map<String, String> params) {
		try {
			// 服务由类名指定(显式Intent)
			Intent intent = new Intent().setClassName(context, action);
			intent.putExtra("USERID", ASFApplication.USER_ID);
			// 页面脚本传不了Map，这时为null
			if (params != null) {
				for (String key : params.keySet()) {
					intent.putExtra(key, params.get(key));
				}
			}
			context.startService(intent);

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@JavascriptInterface
	public boolean openUrl(String url) {
		try {
			Intent intent = new Intent(context, WebViewActivity.class);
			// Each "[u]" becomes the user id, for example "p?u=[u]" with USER_ID "7" gives
			// "p?u=7"; a null url throws, and the catch turns that into false.
			intent.putExtra("URL", url.replace("[u]", ASFApplication.USER_ID));
			context.startActivity(intent);

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@JavascriptInterface
	public boolean playVideo2(String url) {
		try {
			Intent intent = new Intent(context, VideoViewActivity.class);
			intent.putExtra("URL", url);
			context.startActivity(intent);

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@JavascriptInterface
	public void playAudio(String url) {
		// No try here, so an error from startActivity, such as no app for the type, reaches the
		// script caller.
		String fullURL = ASFApplication.parseURL(url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(fullURL), "audio/MP3");
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void playVideo(String url) {
		String fullURL = ASFApplication.parseURL(url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(fullURL), "video/mp4");
		context.startActivity(intent);
	}

	@JavascriptInterface
	public boolean openWPS(String path, boolean save, boolean notification) {
		try {
			WPSClient client = new WPSClient(context);
			return client.openFile(path, save, notification);
		} catch (Exception e) {
			return false;
		}
	}
}
