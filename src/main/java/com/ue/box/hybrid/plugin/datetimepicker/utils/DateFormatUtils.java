/*
 * Parses date text with a caller-supplied SimpleDateFormat pattern and returns one field at a time
 * as a zero-padded string, or checks a year string and a whole date string for validity. Each
 * field extractor parses the full text, then reformats the resulting Date with a one-field
 * pattern: with pattern "HH:mm", the text "09:05" gives "09" from hour and "05" from minute. On a
 * parse failure an extractor returns a Chinese error message in place of the field, so callers
 * must tell a field value from a message themselves.
 */
package com.ue.box.hybrid.plugin.datetimepicker.utils;

import android.annotation.SuppressLint;

import com.ue.box.hybrid.plugin.datetimepicker.helper.Constants;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import xsf.util.StringHelper;

/**
 * 数据格式化类
 * 
 */
@SuppressLint("SimpleDateFormat")
public class DateFormatUtils {

    private DateCorrespondingUtils dateCorresponding = new DateCorrespondingUtils();
    /**
     * Holds the last parsed Date. Every method that parses assigns it before reading it within the
     * same call, so no value carries over between calls.
     */
    private Date date;

    /**
     * 当前日期中的年:年
     */
    public String year(final String pattern, final String text) {
        // Catches every Exception here and in month, so an invalid pattern also yields the error
        // message rather than an exception.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            date = dateFormat.parse(text);
            SimpleDateFormat dateYear = new SimpleDateFormat("yyyy");
            return dateYear.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "日期格式有误！请重新输入(年份输入错误)";
        }
    }

    /**
     * 当前日期中的月:月
     */
    public String month(final String pattern, final String text) {
        String mon;
        try {
            SimpleDateFormat dateFormat;
            dateFormat = new SimpleDateFormat(pattern);
            date = dateFormat.parse(text);
            SimpleDateFormat dateMonth = new SimpleDateFormat("MM");
            mon = dateMonth.format(date);
        } catch (Exception e) {
            mon = "日期格式有误！请重新输入(月份输入错误)";
        }
        return mon;
    }

    /**
     * 当前日期中的日:日
     */
    public String day(final String pattern, final String text) {
        String days;
        try {
            // Only ParseException is caught here and in hour, minute and second, so an
            // IllegalArgumentException from an invalid pattern reaches the caller.
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            date = dateFormat.parse(text);
            SimpleDateFormat dateDay = new SimpleDateFormat("dd");
            days = dateDay.format(date);
        } catch (ParseException e) {
            days = "日期格式有误！请重新输入(日子输入错误)";
        }
        return days;
    }

    /**
     * 当前日期中的小时:小时
     */
    public String hour(final String pattern, final String text) {
        String hours;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            date = dateFormat.parse(text);
            SimpleDateFormat dateHour = new SimpleDateFormat("HH");
            hours = dateHour.format(date);
        } catch (ParseException e) {
            hours = "日期格式有误！请重新输入(小时输入错误)";
        }
        return hours;
    }

    /**
     * 当前日期中的分钟:分
     */
    public String minute(final String pattern, final String text) {
        String minutes;
        try {
            SimpleDateFormat dataFormat = new SimpleDateFormat(pattern);
            date = dataFormat.parse(text);
            SimpleDateFormat dateMinute = new SimpleDateFormat("mm");
            minutes = dateMinute.format(date);
        } catch (ParseException e) {
            minutes = "日期格式有误！请重新输入(分钟输入错误)";
        }
        return minutes;
    }

    /**
     * 当前日期中的秒:秒
     */
    public String second(final String pattern, final String text) {
        String seconds;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            date = dateFormat.parse(text);
            SimpleDateFormat dateHour = new SimpleDateFormat("ss");
            seconds = dateHour.format(date);
        } catch (ParseException e) {
            seconds = "日期格式有误！请重新输入(秒输入错误)";
        }
        return seconds;
    }

    /**
     * 检查年份是否为1950到2100之间的四位数, 空值视为有效
     *@param dates
     *@return
     */
    public boolean isYear(final String dates) {
        // Null or empty input skips every check and counts as valid. Otherwise the text must be
        // exactly four characters and parse as an int within the inclusive bounds in Constants:
        // "995" fails on length, and "12a4" fails when parseInt throws.
        boolean flg = true;
        int dateLength = 4;
        if (!StringHelper.isNullOrEmpty(dates)) {
            try {
                if (dates.length() != dateLength) {
                    flg = false;
                } else {
                    int years = Integer.parseInt(dates);
                    if (years < Constants.DEFAULT_DATE_MIN || years > Constants.DEFAULT_DATE_MAX) {
                        flg = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                flg = false;
            }
        }
        return flg;
    }

    /**判断时间类型,给用户默认时间类型
     * @param dateType
     * @param dates
     * @return
     */
    public boolean isDateType(final String dateType, final String dates) {
        boolean flg = true;
        String pattern;
        // An unknown or empty type code falls back to the full year-to-second pattern.
        if (dateCorresponding.dateCorresponding(dateType) != null) {
            pattern = dateCorresponding.dateCorresponding(dateType);
        } else {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        // Null or empty dates are treated as valid, as in isYear.
        if (!StringHelper.isNullOrEmpty(dates)) {
            try {
                // Strict: every field in its range (no month 13) and nothing after the pattern.
                SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
                // Non-lenient parsing rejects out-of-range fields instead of rolling them over.
                // The ParsePosition check rejects trailing text: with type HM, "12:30x" stops at
                // index 5 of its 6 characters and is reported invalid.
                dateFormat.setLenient(false);
                ParsePosition position = new ParsePosition(0);
                date = dateFormat.parse(dates, position);
                if (date == null || position.getIndex() < dates.length()) {
                    throw new ParseException(dates, position.getIndex());
                }
            } catch (ParseException e) {
                flg = false;
            }
        }
        return flg;
    }

}
