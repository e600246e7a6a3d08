/*
 * Maps a short date-type code to a SimpleDateFormat pattern string. It returns null for a null,
 * empty or unrecognised code, so callers can fall back to their own default pattern.
 */
package com.ue.box.hybrid.plugin.datetimepicker.utils;

import xsf.util.StringHelper;

/**
 * 时间类型描述
 * 
 */
public class DateCorrespondingUtils {

    /**
     * 时间类型描述
     * @param dateType 时间类型
     * @return 对应的日期格式, 无对应时为null
     */
    public String dateCorresponding(String dateType) {
        // Codes match case-sensitively, so "ymd" yields null. YMDP and YMDH both give the same
        // hour-level pattern.
        String date = null;
        if (!StringHelper.isNullOrEmpty(dateType)) {
            if ("YMD".equals(dateType)) {
                date = "yyyy-MM-dd";
            } else if ("YMDHMS".equals(dateType)) {
                date = "yyyy-MM-dd HH:mm:ss";
            } else if ("HMS".equals(dateType)) {
                date = "HH:mm:ss";
            } else if ("YMDH".equals(dateType)) {
                date = "yyyy-MM-dd HH";
            } else if ("YMDHM".equals(dateType)) {
                date = "yyyy-MM-dd HH:mm";
            } else if ("Y".equals(dateType)) {
                date = "yyyy";
            } else if ("YM".equals(dateType)) {
                date = "yyyy-MM";
            } else if ("YMDP".equals(dateType)) {
                date = "yyyy-MM-dd HH";
            } else if ("HM".equals(dateType)) {
                date = "HH:mm";
            }
        }
        return date;
    }
}
