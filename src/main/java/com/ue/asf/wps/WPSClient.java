/*
 * Opens a local file or an http(s) URL in an external office app through an explicit ACTION_VIEW
 * intent. The shorter openFile overloads fill in defaults and pass everything to the six-argument
 * version. That version downloads remote files to the temp dir, checks that the file exists and
 * builds the extras. It then launches the first installed package found by checkPackage. Each
 * failure shows a toast and returns false.
 */
package com.ue.asf.wps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.ue.asf.ID;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.http.HttpClient;

import java.io.File;

import xsf.Config;
import xsf.util.Log;
import xsf.util.StringHelper;

public class WPSClient {
	/**
	 * Used for every toast, the package lookups and startActivity.
	 */
	private Context context;

	public WPSClient(Context context) {
		this.context = context;
	}

	public boolean openFile(String fileName) {
		// isProtected true is passed on as the read-only flag, with revision mode off.
		return openFile(fileName, true, false);
	}

	public boolean openFile(String fileName, boolean isProtected,
			boolean bEnterReviseMode) {
		String _DocName = "";
		// Only URLs get a derived name. Local paths pass an empty name, which the full overload
		// uses only in its not-found message.
		if (StringHelper.isNotNullAndEmpty(fileName)) {
			if (fileName.startsWith("http://") || fileName.startsWith("https://")) {
				// Takes the text after the last '/', so a URL ending in /report.doc gives
				// report.doc. A URL ending in '/' gives an empty name, which is replaced by a
				// generated ID plus .doc.
				_DocName = fileName.substring(fileName.lastIndexOf('/') + 1);
				if (StringHelper.isNullOrEmpty(_DocName)) {
					_DocName = ID.get16bID() + ".doc";
				}
			}
		}
		return openFile(fileName, _DocName, isProtected, bEnterReviseMode);
	}

	public boolean openFile(String fileName, String DocName,
			boolean isProtected, boolean bEnterReviseMode) {
		return openFile(fileName, DocName, isProtected, bEnterReviseMode,
				false, null);
	}

	public boolean openFile(String fileName, String DocName,
			boolean bOpenReadOnly, boolean bEnterReviseMode,
			boolean bLoadReadMode, Bundle options) {

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String ActName = "";
		if (options != null) {
			// In revision mode a non-empty ACTNAME is appended to the user name, so user A with
			// ACTNAME B becomes A(B).
			ActName = options.getString("ACTNAME", "");
		}
		if (StringHelper.isNotNullAndEmpty(fileName)) {
			if (fileName.startsWith("http://") || fileName.startsWith("https://")) {
				String _local = ASFApplication.getTempDir()  + DocName;
				// On failure fileName keeps the URL, so the existence check below fails and the
				// method returns false.
				boolean _ok = new HttpClient().downFile(fileName, _local);
				if (_ok) {
					fileName = _local;
				} else {
					Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
				}
			}
		}
		File target = new File(fileName);
		if (!target.exists()) {
			// Debug builds show the full path, while other builds show only the document name.
			if (Config.DEBUG) {
				Toast.makeText(context, "没有发现文件[" + fileName + "]",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "没有发现文件[" + DocName + "]",
						Toast.LENGTH_LONG).show();
			}
			return false;
		}

		Uri data_uri = Uri.fromFile(target);
		if (data_uri == null) {
			return false;
		}

		// Both flags write OpenMode, and read mode is written second, so it wins when both are
		// true.
		if (bOpenReadOnly) {
			bundle.putString("OpenMode", "ReadOnly");
		}
		if (bLoadReadMode) {
			bundle.putString("OpenMode", "ReadMode");
		}
		if (bEnterReviseMode) {
			String ustr = StringHelper.isNotNullAndEmpty(ActName) ? ASFApplication.USER_NAME
					+ "(" + ActName + ")"
					: ASFApplication.USER_NAME;
			bundle.putString("UserName", ustr);
			bundle.putBoolean("EnterReviseMode", true);
		}


		bundle.putBoolean("SendCloseBroad", true);
		bundle.putBoolean("HomeKeyDown", true);
		bundle.putBoolean("BackKeyDown", true);
		bundle.putBoolean("SendSaveBroad", true);
		bundle.putString("ThirdPackage", "com.ue.asf.wps");
		// Starting an activity from a Context that is not an Activity requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// Packages are tried in this fixed order, and the first installed one is used. All of them
		// use the same launch activity class.
		if (checkPackage("cn.wps.moffice_ent")) {
			intent.setClassName("cn.wps.moffice_ent",
					"cn.wps.moffice.documentmanager.PreStartActivity2");
		} else if (checkPackage("cn.wps.moffice")) {
			intent.setClassName("cn.wps.moffice",
					"cn.wps.moffice.documentmanager.PreStartActivity2");
		} else if (checkPackage("cn.wps.moffice_eng")) {
			intent.setClassName("cn.wps.moffice_eng",
					"cn.wps.moffice.documentmanager.PreStartActivity2");
		} else if (checkPackage("com.kingsoft.moffice_ent")) {
			intent.setClassName("com.kingsoft.moffice_ent",
					"cn.wps.moffice.documentmanager.PreStartActivity2");
		} else if (checkPackage("com.kingsoft.moffice_pro")) {
			intent.setClassName("com.kingsoft.moffice_pro",
					"cn.wps.moffice.documentmanager.PreStartActivity2");
		} else if (checkPackage("com.kingsoft.moffice_pro_hw")) {
			intent.setClassName("com.kingsoft.moffice_pro_hw",
					"cn.wps.moffice.documentmanager.PreStartActivity2");
		} else {
			Toast.makeText(context, "文件打开失败，移动wps可能未安装",
					Toast.LENGTH_LONG).show();
			return false;
		}
		intent.setData(data_uri);
		intent.putExtras(bundle);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "请先安装WPS。", Toast.LENGTH_LONG).show();
			Log.e(e);
			return false;
		}

		return true;
	}

	public boolean checkPackage(String packageName) {
		// Null or empty names count as not installed.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// The flag also matches packages uninstalled with their data kept. Only
			// NameNotFoundException means the package is absent.
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
