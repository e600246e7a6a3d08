package com.ue.box.hybrid.plugin.datetimepicker.utils;

/**
 * 时间日期
 * 
 */
public class CascadeDateUtils {

    /** 30天的月份 **/
    private int[] months = {4, 6, 9, 11};

    /**
     * 闰年的判断
     * @param year 
     *          这个参数传过的  年
     * @return boolean
     *          返回查询的年是否为闰年
     * **/
    public boolean isLeapYear(int year) {
        if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
            return true;
        }
        return false;
    }

    /**
     * 根据月份判断这个月有多少天
     * @param year
     *          年
     * @param month
     *          月份
     * @return 一个月多少天
     */
    public int daysInMonth(int year, int month) {
        if (2 != month) {
            for (int i = 0; i < months.length; i++) {
                if (month == months[i]) {
                    return 30;
                }
            }
            return 31;
        } else {
            return daysInFebruary(year);
        }
    }

    /**
     * 判断2月有多少天
     * @param year
     *          年
     * @return 2月的天数
     */
    public int daysInFebruary(int year) {
        if (isLeapYear(year)) {
            return 29;
        }
        return 28;
    }

    /**
     * 联动调整相邻字段: 由最大值变为最小值时加一, 由最小值变为最大值时减一
     * @param begin 旧值
     * @param end 新值
     * @param i 需要联动的值
     * @param value 最小值
     * @param maxValue 最大值
     * @return 调整后的值
     */
    public int cascadeDate(int begin, int end, int i, int value, int maxValue) {
        if ((begin == maxValue) && (end == value)) {
            i = i + 1;
        } else if ((begin == value) && (end == maxValue)) {
            i = i - 1;
        }
        return i;
    }

    /**
     * 判断数值大小 大于上限或者小于下限
     * @param sValue 最小值
     *          时间
     * @param eValue 最大值
     *          最大时间
     * @param value
     *          浮动的值
     * @return
     *          判断过的结果
     */
    public int controlInt(int sValue, int eValue, int value) {
        if (value > eValue) {
            value = sValue;
        } else if (value < sValue) {
            value = eValue;
        }
        return value;
    }

}
