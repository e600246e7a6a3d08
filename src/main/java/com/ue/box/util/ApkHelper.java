package com.ue.box.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import xsf.util.Log;
import android.content.Context;

import xsf.Result;

public class ApkHelper {
	/**
	 * 当前的主界面
	 */
	public static Activity ACTIVITY;
	/**
	 * 是否正在执行安装
	 */
	public static boolean IS_RUN_INSTALL = false;

	// The four members below are filled by the power and auxiliary-app work (issue 8).
	public static void startRefreshPowerManagerData(Context context) {
	}

	public static void checkAuxiliaryApp(Context context) {
	}

	public static void startAuxiliaryService(Context context) {
	}

	public static void startTimerAuxiliary(Context context) {
	}

	/**
	 * 静默安装（需要系统权限）
	 */
	public static void installSlient(final String apkPath) {
		IS_RUN_INSTALL = true;
		new Thread() {
			public void run() {
				try {
					Process process = Runtime.getRuntime().exec(
							new String[] { "pm", "install", "-r", apkPath });
					Log.i("installSlient " + apkPath + ": " + process.waitFor());
				} catch (Exception e) {
					Log.e(e);
				} finally {
					IS_RUN_INSTALL = false;
				}
			}
		}.start();
	}

	/**
	 * 通过协议 (如 box://) 打开其他应用
	 */
	public static Result openAppByScheme(Context context, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			return new Result(false, "没有应用能打开" + uri);
		}
		context.startActivity(intent);
		return new Result(true, "打开成功");
	}

	/**
	 * 按包名打开其他应用的启动界面, params 作为启动参数
	 */
	public static Result openAppByPackage(Context context, String packageName, Bundle params) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return new Result(false, "没有安装" + packageName);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (params != null) {
			intent.putExtras(params);
		}
		context.startActivity(intent);
		return new Result(true, "打开成功");
	}
}
