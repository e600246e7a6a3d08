package com.ue.box.util;

import android.app.Activity;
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
}
