/*
 * Shared string patterns, year limits and picker type codes for the date-time picker package. The
 * paragraph picker and dialog read PATTEN_DATE_PARAGRAPH, DEFAULT_DATE_MIN and DEFAULT_DATE_MAX.
 */
package com.ue.box.hybrid.plugin.datetimepicker.helper;

public class Constants {
	/**
	 * The pattern letters follow java.text.SimpleDateFormat: yyyy is the year, MM the month, dd
	 * the day, HH the hour 0–23, mm the minute and ss the second.
	 */
	public static final String PATTEN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	public static final String PATTEN_DATE_HOUR_MIN = "yyyy-MM-dd HH:mm";
	public static final String PATTEN_DATE_HOUR = "yyyy-MM-dd HH";
	/**
	 * This is the same text as PATTEN_DATE_HOUR. Paragraph input carries an hour, and the pickers
	 * derive 上午, 下午 or 晚上 from it.
	 */
	public static final String PATTEN_DATE_PARAGRAPH = "yyyy-MM-dd HH";
	public static final String PATTEN_DATE = "yyyy-MM-dd";
	public static final String PATTEN_YEAR_MONTH = "yyyy-MM";
	public static final String PATTEN_TIME = "HH:mm:ss";
	public static final String PATTEN_HOUR_MIN = "HH:mm";
	public static final String PATTEN_YEAR = "yyyy";
	public static final String PATTEN_MONTH = "MM";
	public static final String PATTEN_DAY = "dd";
	public static final String PATTEN_HOUR = "HH";
	public static final String PATTEN_MINUTE = "mm";
	public static final String PATTEN_SECOND = "ss";

	/**
	 * Year range: the year spinner's bounds where no start or end date sets them, and the years
	 * DateFormatUtils.isYear accepts.
	 */
	public static final int DEFAULT_DATE_MAX = 2100;
	public static final int DEFAULT_DATE_MIN = 1950;

	public static final String ACTION_START_DATE_TIME = "pick";

	public static final String PARAM_DATE_TIME_TYPE = "YMDHMS";// 日期选择器，时间选择器
	public static final String PARAM_DATE_HOUR_MIN_TYPE = "YMDHM";// 日期选择器，分时选择器
	public static final String PARAM_DATE_HOUR_TYPE = "YMDH";// 日期选择器，时选择器
	public static final String PARAM_DATE_PARAGRAPH_TYPE = "YMDP";// 日期选择器，上下午/上中下午选择
	public static final String PARAM_DATE_TYPE = "YMD";// 日期选择器
	public static final String PARAM_YEAR_MONTH_TYPE = "YM";// 年月日期选择器
	public static final String PARAM_YEAR_TYPE = "Y";// 年度日期选择器
	public static final String PARAM_TIME_TYPE = "HMS";// 时间选择器
	public static final String PARAM_HOUR_MIN_TYPE = "HM";// 分时选择器

}
