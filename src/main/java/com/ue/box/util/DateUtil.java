/*
 * Formats and parses dates with SimpleDateFormat, builds a full power time by putting today's or a
 * given date in front of an HH:mm time, and compares action times.
 */
package com.ue.box.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具（开关机指令的时间计算）
 */
public class DateUtil {
	/** 指令时间 actionTime 的格式 */
	public static final String ACTION_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/** 开关机时间的格式 */
	public static final String POWER_TIME_PATTERN = "yyyy-MM-dd HH:mm";

	public static String getDate(Date date, String pattern) {
		// A new formatter is made on each call, so no SimpleDateFormat, which is not thread-safe,
		// is shared between threads.
		return new SimpleDateFormat(pattern).format(date);
	}

	public static Date convertStringToDate(String date, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(date);
	}

	/**
	 * 当天的某个时间：HH:mm -> yyyy-MM-dd HH:mm
	 */
	public static String formatTimeToDay(String time) {
		return formatTimeToDay(new Date(), time);
	}

	/**
	 * 指定日期的某个时间：HH:mm -> yyyy-MM-dd HH:mm
	 */
	public static String formatTimeToDay(Date day, String time) {
		// The time is appended unchecked, so "07:30" gives the yyyy-MM-dd date, one space and
		// "07:30".
		return getDate(day, "yyyy-MM-dd") + " " + time;
	}

	/**
	 * end 是否晚于 begin
	 */
	public static boolean DateCompare(Date begin, Date end) {
		// Equal times give false.
		return end.after(begin);
	}

	/**
	 * end 是否晚于 begin（格式 ACTION_TIME_PATTERN）
	 */
	public static boolean DateCompare(String begin, String end) throws ParseException {
		return DateCompare(convertStringToDate(begin, ACTION_TIME_PATTERN), convertStringToDate(end, ACTION_TIME_PATTERN));
	}
}
