/*
 * Writes debug text to a file and to standard output, only while the sync Constants.DEBUG flag is
 * set. printLog wraps the text between begin and end separator lines and sends it to datasync.log
 * in the app's external work directory. Before each append the file's size is checked against 10
 * MB.
 */
package com.ue.datasync.util;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.util.FileHelper;
import com.ue.datasync.sync.common.Constants;

import java.io.File;

/**
 * 日志工具类。
 * 
 *
 */
public class LogUtil {
	/** 日志文件名称 */
	public static final String LOG_FILE = "datasync.log";
	/** 日志段落分割线。 */
	public static final String LOG_SEPARATOR = "============================";
	/** 最大日志文件大小=10M */
	public static final long MAX_LOG_FILE_SIZE = 10 * 1024 * 1024;

	/**
	 * 打印日志到文件，并可选输出到控制台。
	 * 
	 * @param path
	 * @param content
	 * @param developmentMode 是否同时输出到控制台
	 */
	private static void print(String path, String content, boolean developmentMode) {
		if (Constants.DEBUG) {
			if (developmentMode) {
				System.out.println(content);
			}
			ensureLogFileSize(path);
			// 输出到文件
			FileHelperEx.appendFile(path, content + "\n");
		}
	}
	
	/**
	 * 输出日志到控制台及文件
	 * @param path
	 * @param content
	 */
	public static void print(String path, String content) {
		print(path, content, true);
	}

	/**
	 * 确保日志文件不超过给定的大小。
	 */
	private static void ensureLogFileSize(String path) {
		File logFile = new File(path);
		if (logFile.exists() && logFile.isFile()) {
			// The file is emptied rather than rotated, so every earlier entry is lost once the
			// limit is passed.
			if (logFile.length() > MAX_LOG_FILE_SIZE) {
				FileHelper.setFileContent(logFile, "");
			}
		}
	}

	/**
	 * 输出日志.
	 * @param log
	 */
	public static void printLog(String log) {
		String path = ASFApplication.getExternalWorkDir() + LOG_FILE;
		String content = LOG_SEPARATOR + "[Begin Log]\n";
		content += log + "\n";
		content += LOG_SEPARATOR + "[End Log]\n";
		print(path, content);
	}
}
