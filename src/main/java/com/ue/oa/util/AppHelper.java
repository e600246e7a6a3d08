/*
 * Prepares the app's runtime environment at startup: commonInit installs the crash handler,
 * creates the work and voice folders, then resets the log files in the external work folder. The
 * two path fields name a Download folder on external storage and its cache_images subfolder.
 * scanMedia and createNomedia act on cache_images and the work folder's temp subfolder: the first
 * asks the system to index their files, the second drops .nomedia markers that keep the media
 * scanner out of them.
 */
package com.ue.oa.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.util.FileHelper;
import com.ue.oa.config.Feature;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppHelper {
	/** 在sd卡上的程序根目录 */
	private static String downPathRootDir = Environment.getExternalStorageDirectory() + File.separator + "Download" + File.separator;
	/** 存放imageFile图片的缓存目录 */
	private static String downPathImageDir = downPathRootDir + "cache_images" + File.separator;

	/**
	 * @Title: commonInit
	 * @Description: 应用全局公共初始化设置
	 * @return void 返回类型
	 * @param context
	 */
	public static void commonInit(Context context) {
		// A null context skips all setup. The crash handler is installed first so that a failure
		// in the later steps already reaches it. mkdirs runs before initLog so the external work
		// folder exists when log files are written into it.
		if (context != null) {
			// 初始化crash异常信息捕获
			initCrashHandler(context);
			// 创建临时文件目录
			mkdirs();
			// 生成日志文件
			initLog();
		}
	}

	/**
	 * @Title: scanMedia
	 * @Description: 扫描图片
	 * @return void 返回类型
	 * @param context
	 */
	private static void scanMedia(Context context) {
		try {
			// 判断android当前系统版本
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {// 4.4以下版本
				// 发送广播，通知刷新图片
				Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
				intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
				context.sendBroadcast(intent);
			} else {// 4.4及以上版本
				// From 4.4 on, only entries listed directly in the two folders are scanned; a
				// subfolder is added as a path but its contents are not walked.
				List<String> pathList = new ArrayList<>();
				File fileDir = new File(downPathImageDir);
				if (fileDir.isDirectory()) {
					File[] files = fileDir.listFiles();
					for (int i = 0; i < files.length; i++) {
						pathList.add(files[i].getAbsolutePath());
					}
				}
				String tempPath = ASFApplication.getWorkDir() + File.separator + "temp/";
				File tempDir = new File(tempPath);
				if (tempDir.isDirectory()) {
					File[] files = tempDir.listFiles();
					for (int i = 0; i < files.length; i++) {
						pathList.add(files[i].getAbsolutePath());
					}
				}
				int strLength = pathList.size();
				String[] pathStrings = pathList.toArray(new String[strLength]);
				// When both folders are missing or empty, no scanner connection is opened.
				if (pathStrings == null || pathStrings.length == 0) {
					return;
				}
				// A null MIME type array lets the scanner infer each type from the file extension;
				// the callback only prints results in debug builds.
				MediaScannerConnection.scanFile(context, pathStrings, null, new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						if (Feature.DEBUG) {
							System.out.println("AppHelper scanMedia scanFile------------");
							System.out.println("[path]" + path);
							System.out.println("[uri]" + uri);
							System.out.println("AppHelper scanMedia scanFile------------[end]");
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title: createNomedia
	 * @Description: 创建.nomedia文件，准备隐藏文件夹里的图片
	 * @return void 返回类型
	 */
	private static void createNomedia() {
		try {
			// cache_images文件夹下创建.nomedia文件
			File nomedia = new File(downPathImageDir + ".nomedia"); // 指定文件名及路径
			if (!nomedia.exists()) {
				try {
					// createNewFile does not create cache_images itself; if that folder is
					// missing, the IOException is printed and the step is skipped.
					nomedia.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// temp文件夹下创建.nomedia文件
			File tempNomedia = new File(ASFApplication.getWorkDir() + File.separator + "temp/.nomedia");
			if (!tempNomedia.exists()) {
				try {
					tempNomedia.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title: initLog
	 * @Description: 生成日志文件
	 * @return void 返回类型
	 */
	public static void initLog() {

		// Each start empties the main, truncated and VPN logs if they exist, so they hold only the
		// current run. The crash log is not cleared here, and CrashHandler appends to it, so crash
		// reports accumulate across runs.
		String path = ASFApplication.getExternalWorkDir() + LogUtil.LOG_FILE;
		File file = new File(path);
		if (file.exists()) {
			FileHelper.setFileContent(path, "");
		}
		String pathTruncated = ASFApplication.getExternalWorkDir() + LogUtil.LOG_FILE_TRUNCATED;
		File truncatedFile = new File(pathTruncated);
		if (truncatedFile.exists()) {
			FileHelper.setFileContent(truncatedFile, "");
		}
		String vpnPath = ASFApplication.getExternalWorkDir() + LogUtil.LOG_FILE_VPN;
		File vpnFile = new File(vpnPath);
		if (vpnFile.exists()) {
			FileHelper.setFileContent(vpnFile, "");
		}
		// The debug-only power and push logs are created empty when absent but never cleared, so
		// their content carries over between runs.
		if (Feature.DEBUG) {
			String powerPath = ASFApplication.getExternalWorkDir() + LogUtil.LOG_FILE_POWER;
			File powerFile = new File(powerPath);
			if (!powerFile.exists()) {
				FileHelper.setFileContent(powerFile, "");
			}
			String pushPath = ASFApplication.getExternalWorkDir() + LogUtil.LOG_FILE_PUSHMESSAGE;
			File pushFile = new File(pushPath);
			if (!pushFile.exists()) {
				FileHelper.setFileContent(pushFile, "");
			}
		}
	}

	/**
	 * @Title: initCrashHandler
	 * @Description: 初始化捕捉程序异常终止或崩溃错误
	 * @return void 返回类型
	 * @param context
	 */
	public static void initCrashHandler(Context context) {
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(context);
	}

	/**
	 * Title: mkdirs Description: 创建临时文件目录
	 */
	public static void mkdirs() {
		File dir = new File(ASFApplication.getExternalWorkDir());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File voiceDir = new File(ASFApplication.getTempDir() + "voice/");
		if (!voiceDir.exists()) {
			voiceDir.mkdirs();
		}
	}
}
