/*
 * Resolves storage paths: the app's external files folder, falling back to internal storage when
 * none is mounted, and the www work directory chosen by the prefix of the configured WWW_BASE.
 */
package com.ue.box.util;

import android.content.Context;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.util.FileHelper;
import com.ue.box.app.BoxApplication;

import java.io.File;

public class BoxHelper {

	/**
	 * 应用在外部存储上的专属目录, 以"/"结尾
	 */
	public static String getPackagePath(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * www 所在的实际工作目录, 由配置的 WWW_BASE 决定
	 */
	public static String getActualWorkPath(Context context) {
		String base = BoxApplication.WWW_BASE_ORIGINAL;
		// A null base or one with neither prefix falls through to the ordinary work directory.
		if (base != null && base.startsWith("[EXTERNAL_WORK_PATH]")) {
			return ASFApplication.getExternalWorkDir();
		} else if (base != null && base.startsWith("[PACKAGE_EXTERNAL_WORK_PATH]")) {
			return getPackagePath(context);
		}
		return ASFApplication.getWorkDir();
	}

	public static String getSDPath() {
		return FileHelper.getSDPath();
	}
}
