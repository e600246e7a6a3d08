package com.ue.box.util;

import android.app.Activity;

import xsf.util.Log;
import android.content.Context;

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
}
