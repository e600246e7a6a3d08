package com.ue.oa.util;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.util.FileHelper;
import com.ue.oa.config.Feature;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <pre class="prettyprint">
 * 类描述：日志工具类
 * </pre>
 */
public class LogUtil {
	/** 日志分隔标识 */
	public static final String LOG_SEPARATOR = "============================";
	/** 临时文件日志文件名称 */
	public static final String LOG_FILE = "box_log.log";
	/** 日志文件的大小（字节B） 10M */
	public static final long MAX_LOG_FILE_SIZE = 10 * 1024 * 1024;
	/** 截取日志 */
	public static final int TRUNCATE_SIZE = 500;
	/** 截取日志文件名称 */
	public static final String LOG_FILE_TRUNCATED = "box_log_truncated.log";
	/** XFORM日志文件名称 */
	public static final String LOG_FILE_XFORM = "box_log_xform.log";
	/** XFORM内容日志文件名称 */
	public static final String LOG_FILE_XFORM_CONTENT = "box_log_xform_content.log";
	/** CRASH日志文件名称 */
	public static final String LOG_FILE_CRASH = "box_log_crash.log";
	/** MAIL日志文件名称 */
	public static final String LOG_FILE_MAIL = "box_log_mail.log";
	/** VPN日志文件名称 */
	public static final String LOG_FILE_VPN = "box_log_vpn.log";
	/** POWER电力推送日志文件名称 */
	public static final String LOG_FILE_POWER = "box_log_power.log";
	/** 推送日志文件名称 */
	public static final String LOG_FILE_PUSHMESSAGE = "box_log_pushmessage.log";
	/** 时间格式对象 */
	private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * @Title: print
	 * @Description: 输出日志信息
	 * @return void 返回类型
	 * @param filePath 待输出的日志文件路径
	 * @param logContent 日志内容
	 * @param toConsole true:输出到控制台;false:不输出到控制台
	 */
	private static void print(String filePath, String logContent, boolean toConsole) {
		// 仅为调试模式
		if (Feature.DEBUG) {
			// The whole method, file write included, does nothing unless Feature.DEBUG is set.
			if (toConsole) {
				// 输出日志到控制台
				System.out.println(logContent);
			}
			// 控制日志文件的大小
			ensureLogFileSize(filePath);
			// 输出日志到日志文件
			com.ue.box.hybrid.plugin.orguserpicker.user.helper.FileHelperEx.appendFile(filePath, logContent + "\n");
		}
	}

	/**
	 * @Title: print
	 * @Description: 输出日志信息
	 * @return void 返回类型
	 * @param filePath 待输出的日志文件路径
	 * @param logContent 日志内容
	 */
	public static void print(String filePath, String logContent) {
		print(filePath, logContent, true);
	}

	/**
	 * @Title: ensureLogFileSize
	 * @Description: 控制日志文件的大小
	 * @return void 返回类型
	 * @param filePath
	 */
	private static void ensureLogFileSize(String filePath) {
		// 日志文件
		File logFile = new File(filePath);
		// Size is checked before the append, so a file can pass 10 MB (10,485,760 bytes) by one
		// entry before the next write empties it.
		if (logFile.exists() && logFile.isFile()) {
			if (logFile.length() > MAX_LOG_FILE_SIZE) {
				// 超过控制的文件大小之后清空文件
				FileHelper.setFileContent(logFile, "");
			}
		}
	}

	/**
	 * @Title: printLog
	 * @Description: 日志输出
	 * @return void 返回类型
	 * @param logContent 日志内容
	 * @param truncate true:输出截取的日志;false:不输出截取的日志
	 */
	public static void printLog(String logContent, boolean truncate) {
		// The full entry goes to box_log.log and the console. The truncated file never gets
		// console output.
		String logPath = ASFApplication.getExternalWorkDir() + LogUtil.LOG_FILE;
		String logPathTruncated = ASFApplication.getExternalWorkDir() + LogUtil.LOG_FILE_TRUNCATED;

		String logString = LogUtil.LOG_SEPARATOR + "[Begin Log]\n";
		logString += logContent + "\n";
		logString += LogUtil.LOG_SEPARATOR + "[End Log]\n";

		LogUtil.print(logPath, logString);// 输出日志到日志文件

		// With truncate true, the truncated file gets the content cut to TRUNCATE_SIZE (500). With
		// false, it gets the same full entry as the main log.
		if (truncate) {
			String truncate_logString = LogUtil.LOG_SEPARATOR + "[Begin Log]\n";
			truncate_logString += Utils.truncate(logContent, LogUtil.TRUNCATE_SIZE) + "\n";
			truncate_logString += LogUtil.LOG_SEPARATOR + "[End Log]\n";

			logString = truncate_logString;
		}
		LogUtil.print(logPathTruncated, logString, false);// 输出日志到日志文件
	}

	/**
	 * @Title: printLog
	 * @Description: 日志输出（默认截取日志的长度）
	 * @return void 返回类型
	 * @param logContent
	 */
	public static void printLog(String logContent) {
		printLog(logContent, true);
	}

	/**
	 * @Title: printVPNLog
	 * @Description: 生成box_log_vpn.log 日志文件
	 * @return void 返回类型
	 * @param logContent
	 */
	public static void printVPNLog(String logContent) {
		String path = ASFApplication.getWorkDir() + LogUtil.LOG_FILE_VPN;
		LogUtil.print(path, logContent);
	}

	/**
	 * @Title: printPower
	 * @Description: 生成box_log_power.log 电力推送日志
	 * @return void 返回类型
	 * @param logContent
	 */
	public static void printPower(String logContent) {
		String time = formatter.format(new Date());

		// Entry layout: begin separator, content, time plus device id, end separator. It is also
		// printed to the console.
		String logPath = ASFApplication.getExternalWorkDir() + LogUtil.LOG_FILE_POWER;
		String logString = LogUtil.LOG_SEPARATOR + "[Begin Log]\n";
		logString += logContent + "\n";
		logString += time + " 设备编号" + ASFApplication.DEVICE_ID + "\n";
		logString += LogUtil.LOG_SEPARATOR + "[End Log]\n";
		LogUtil.print(logPath, logString);
	}

	/**
	 * @Title: printPushMeessage
	 * @Description: 生成box_log_pushmessage.log 推送日志
	 * @return void 返回类型
	 * @param logContent
	 */
	public static void printPushMeessage(String logContent) {
		String time = formatter.format(new Date());

		String logPath = ASFApplication.getExternalWorkDir() + LogUtil.LOG_FILE_PUSHMESSAGE;
		String logString = LogUtil.LOG_SEPARATOR + "[Begin Log]\n";
		logString += logContent + "\n";
		logString += time + " 设备编号" + ASFApplication.DEVICE_ID + "\n";
		logString += LogUtil.LOG_SEPARATOR + "[End Log]\n";

		LogUtil.print(logPath, logString);
	}

}
