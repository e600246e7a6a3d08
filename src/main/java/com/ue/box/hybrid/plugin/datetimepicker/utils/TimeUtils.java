package com.ue.box.hybrid.plugin.datetimepicker.utils;

/**
 * 计算对照表
 * 
 */
public class TimeUtils {

    /**
     * 计算时间 判断当前数字是否小于10 小于10，在前面补“0”构成 2位小数，大于或等于10，照搬。
     * @param n
     * @return
     */
    public String timeAt(final int n) {
        String temp = "" + n;
        if (n < 10) {
            temp = "0" + n;
        }
        return temp;
    }

}
