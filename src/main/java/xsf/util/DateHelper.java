/*
 * Formats, parses and compares dates in the default time zone, and builds relative-time labels.
 * The no-argument ...String helpers first compute an instant that keeps the current time of day,
 * then drop the time through the shared yyyy-MM-dd formatter. The shared SimpleDateFormat fields
 * keep state while working, so every method that uses them directly is synchronized on the class.
 * Methods given any other pattern build a fresh formatter per call. toDescription chains
 * getOffsetDay, getOffsetHour and getOffsetMinutes to pick a label, falling back to a formatted
 * date.
 */
package xsf.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateHelper {

	/**
	 * Date-only pattern; it also backs simpleDateFormat and so every no-argument ...String helper.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd";

	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Digits only with no separators, year through second in 14 characters.
	 */
	public static final String DATE_TIME_S_FORMAT = "yyyyMMddHHmmss";

	public static final String HOUR_TIME_FORMAT = "HH:mm";

	public static final String LONG_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	/**
	 * Digits in a SimpleDateFormat pattern are literal text, so formatting with this gives the
	 * date followed by the fixed 00:00:00, the start of that day as a string.
	 */
	public static final String MIN_DATE_TIME_FORMAT = "yyyy-MM-dd 00:00:00";

	/**
	 * Likewise gives the date with the fixed text 23:59:59, the last whole second of that day.
	 */
	public static final String MAX_DATE_TIME_FORMAT = "yyyy-MM-dd 23:59:59";
	
	/**
	 * Starts with a space so it can be appended straight to a yyyy-MM-dd string.
	 */
	public static final String MAX_TIME_FORMAT = " 23:59:59";
	
	/**
	 * Unpadded hour, minute and second, also with a leading space for appending.
	 */
	public static final String MIN_TIME_FORMAT = " 0:0:0";

	/**
	 * Matches the text produced by Date.toString(); parseDateTime picks it for strings containing
	 * "GMT+".
	 */
	public static final String DATE_TIME_GMT_FORMAT = "EEE MMM dd HH:mm:ss z yyyy";
	
	/**
	 * These four formatters are shared and keep mutable state while parsing or formatting, which
	 * is why the methods using them are synchronized. Locale.ENGLISH on the GMT one makes day and
	 * month names read as English words.
	 */
	public static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
	public static final SimpleDateFormat simpleDateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.CHINA);
	public static final SimpleDateFormat longSimpleDateTimeFormat = new SimpleDateFormat(LONG_DATE_TIME_FORMAT, Locale.CHINA);
	public static final SimpleDateFormat simpleDateTimeGMTFormat = new SimpleDateFormat(DATE_TIME_GMT_FORMAT, Locale.ENGLISH);

	/**
	 * Returns null for a null date or pattern, and also when the pattern is rejected, because the
	 * constructor's exception is swallowed. Passing through a Calendar leaves the instant
	 * unchanged.
	 */
	public static String format(Date date, String dateForamt) {
		if(date == null || dateForamt == null) return null;
		try{
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			SimpleDateFormat dateFormat = new SimpleDateFormat(dateForamt, Locale.CHINA);
			return dateFormat.format(c.getTime());
		}catch(Exception e){
			
		}
		return null;
	}

	/**
	 * Source must match yyyy-MM-dd HH:mm:ss; a mismatch or bad destPatten prints the stack trace
	 * and returns null. Synchronized because it parses with the shared formatter.
	 */
	public static synchronized String format(String source, String destPatten){
		String value = null;
		try {
			Calendar c = new GregorianCalendar();
			c.setTime(DateHelper.simpleDateTimeFormat.parse(source));
			SimpleDateFormat dateFormat = new SimpleDateFormat(destPatten, Locale.CHINA);
			value = dateFormat.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static String formatDate(Date date) {
		return format(date, DATE_FORMAT);
	}
	
	public static String formatDateTime(Date date) {
		return format(date, DATE_TIME_FORMAT);
	}
	
	public static String formatLongDateTime(Date date) {
		return format(date, LONG_DATE_TIME_FORMAT);
	}
	
	/**
	 * Only ParseException is caught; unparsable text prints its trace and returns null. A
	 * successful result is midnight local time of that day.
	 */
	public static synchronized Date parseDate(String str) {
		try {
			return simpleDateFormat.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Chooses the formatter by content: "GMT+" selects the Date.toString layout, a "." selects the
	 * millisecond layout, anything else the plain date-time layout. A null string returns null
	 * without parsing.
	 */
	public static synchronized Date parseDateTime(String str) {
		Date date = null;
		try {
			if(str != null) {
				if(str.indexOf("GMT+") >= 0){
					date = simpleDateTimeGMTFormat.parse(str);
				} else if(str.indexOf(".") >= 0){
					date = longSimpleDateTimeFormat.parse(str);
				} else {
					date = simpleDateTimeFormat.parse(str);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Drops any fractional part, turns dashes into slashes and hands the text to the deprecated
	 * Date.parse, which reads it in local time. Input shaped like "yyyy-MM-dd HH:mm:ss.SSS" loses
	 * ".SSS" and becomes "yyyy/MM/dd HH:mm:ss". Any failure returns null.
	 */
	public static Date parse(String str) {
		try {
			if(str != null) {
				String s = str;
				// The cut happens only when the first dot sits at index 2 or later; a dot at index
				// 0 or 1 stays in the text.
				if (str.indexOf(".")>1){  
					int st = str.indexOf(".");
					s = str.substring(0,st);
				}
				if(s.indexOf("-")>=0){
					s = s.replace("-","/");
				}
				long time = Date.parse(s);
				return new Date(time);
			}
		}catch(Exception e){
			
		}
		return null;
	}
	
	public static Date getToDay() {
		return new Date();
	}
	
	/**
	 * Keeps the current time of day; only the date moves by one, rolling over month and year ends
	 * as needed.
	 */
	public static Date getTomorrow() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		return c.getTime();
	}

	public static Date getYesterday(){
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1);
		return c.getTime();
	}

	/**
	 * Uses the default locale's first weekday, so the result is the Sunday or Monday of the
	 * current week depending on locale, still at the current time of day.
	 */
	public static Date getFirstDayOfWeek() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
		return c.getTime();
	}
	
	public static Date getLastDayOfWeek() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		// With Sunday as first day (1) this sets 7, the Saturday of the same week.
		c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek() + 6);
		return c.getTime();
	}
	
	public static Date getFirstDayOfNextWeek() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
		// One week after this week's first day, time of day kept; isThisWeek uses it as its
		// exclusive upper bound.
		c.add(Calendar.DATE, 7);
		return c.getTime();
	}

	public static Date getFirstDayOfMonth() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DATE, 1);
		return c.getTime();
	}
	
	/**
	 * Moves into next month, goes to its first day and steps back one, landing on the last day of
	 * the current month whatever its length, 28 through 31. Time of day is kept.
	 */
	public static Date getLastDayOfMonth() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, 1);
		c.set(Calendar.DATE, 1);
		c.add(Calendar.DATE, -1);
		return c.getTime();
	}
	
	public static Date getFirstDayOfNextMonth() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, 1);
		c.set(Calendar.DATE, 1);
		return c.getTime();
	}
	
	/**
	 * Synchronized for the shared simpleDateFormat; the time of day kept by getToDay is dropped by
	 * the yyyy-MM-dd pattern.
	 */
	public static synchronized String getToDayString() {
		return simpleDateFormat.format(getToDay());
	}
	
	public static synchronized String getToDayLongString() {
		return simpleDateTimeFormat.format(getToDay());
	}
	
	public static synchronized String getTomorrowString() {
		return simpleDateFormat.format(getTomorrow());
	}
	
	public static synchronized String getFirstDayOfWeekString() {
		return simpleDateFormat.format(getFirstDayOfWeek());
	}
	
	public static synchronized String getLastDayOfWeekString() {
		return simpleDateFormat.format(getLastDayOfWeek());
	}
	
	public static synchronized String getFirstDayOfNextWeekString() {
		return simpleDateFormat.format(getFirstDayOfNextWeek());
	}
	
	public static synchronized String getFirstDayOfMonthString() {
		return simpleDateFormat.format(getFirstDayOfMonth());
	}
	
	public static synchronized String getLastDayOfMonthString() {
		return simpleDateFormat.format(getLastDayOfMonth());
	}
	
	public static synchronized String getFirstDayOfNextMonthString() {
		return simpleDateFormat.format(getFirstDayOfNextMonth());
	}
	
	/**
	 * Each call builds its own formatter, so these overloads take no lock; an invalid pattern
	 * throws IllegalArgumentException to the caller.
	 */
	public static String getToDayString(String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(getToDay());
	}
	
	public static String getTomorrowString(String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(getTomorrow());
	}
	
	public static String getFirstDayOfWeekString(String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(getFirstDayOfWeek());
	}
	
	public static String getLastDayOfWeekString(String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(getLastDayOfWeek());
	}
	
	public static String getFirstDayOfNextWeekString(String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(getFirstDayOfNextWeek());
	}
	
	public static String getFirstDayOfMonthString(String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(getFirstDayOfMonth());
	}
	
	public static String getLastDayOfMonthString(String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(getLastDayOfMonth());
	}
	
	public static String getFirstDayOfNextMonthString(String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(getFirstDayOfNextMonth());
	}
	
	/**
	 * Only the year changes; month, day and time stay as now, so this is today's calendar date
	 * moved to year 2000.
	 */
	public static Date getMinDate() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, 2000);
		return c.getTime();
	}
	
	public static Date getMaxDate() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, 2100);
		return c.getTime();
	}

	/**
	 * Calendar numbers Sunday as 1 through Saturday as 7, so case 1 returns the Sunday name and
	 * case 7 the Saturday name. A null date throws from setTime.
	 */
	public static String getToDayWeekString(Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		String weekStr = "";
		switch (calendar.get(Calendar.DAY_OF_WEEK)){
			case 1:
				weekStr = "星期日";
				break;
			case 2:
				weekStr = "星期一";
				break;
			case 3:
				weekStr = "星期二";
				break;
			case 4:
				weekStr = "星期三";
				break;
			case 5:
				weekStr = "星期四";
				break;
			case 6:
				weekStr = "星期五";
				break;
			case 7:
				weekStr = "星期六";
				break;
		}
		return weekStr;
	}
	
	/**
	 * Day of month as an unpadded number, such as "5" rather than "05".
	 */
	public static String getToDayDateString(){
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.DAY_OF_MONTH)+"";
	}
	
	/**
	 * Compares year, month and day-of-month through the deprecated Date getters, which use the
	 * default time zone; null returns false.
	 */
	public static boolean isToday (Date date){
		boolean isThis = false;
		if (date != null){
			Date now = new Date();
			if (now.getYear() == date.getYear()
					&& now.getMonth() == date.getMonth()
					&& now.getDate() == date.getDate()){
				isThis = true;
			}
		}
		return isThis;
	}

	/**
	 * 本N天
	 * @param date
	 * @return
	 */
	public static boolean isThisNDay (Date date, int N){
		boolean isThis = false;
		if (date != null){
			Date now = new Date();
			if (now.getYear() == date.getYear()
					&& now.getMonth() == date.getMonth()){
				int day = date.getDate();
				int toDay = now.getDate();
				// Splits the month into blocks of N days by ceiling division and matches when both
				// days share a block. With N = 10, days 1–10 give 1, 11–20 give 2, 21–30 give 3
				// and day 31 alone gives 4. N = 0 makes both quotients positive infinity, so any
				// date in this month matches.
				double a = day/(double)N;
				double b = toDay/(double)N;
				if (Math.ceil(a)==Math.ceil(b)){
					isThis =true;
				}
			}
		}
		return isThis;
	}
	
	public static boolean isThisWeek(Date date){
		boolean isWeek = false;
		if (date != null){
			// From the start of the week's first day up to, not including, the start of next
			// week's first day.
			Date first = parseDate(getFirstDayOfWeekString());
			// Formatting to yyyy-MM-dd and parsing back drops the current time of day, so both
			// bounds fall at midnight.
			Date last = parseDate(getFirstDayOfNextWeekString());
			if(date.before(last)&&!date.before(first)){
				isWeek = true;
			}
		}
		return isWeek;
	}
	
	public static boolean isThisNWeek(Date date, int N){
		boolean isWeek = false;
		if (date != null){
			Date now = new Date();
			if (now.getYear() == date.getYear()
					&& now.getMonth() == date.getMonth()){
				Calendar c1 = Calendar.getInstance();
				c1.setTime(now);
				// WEEK_OF_MONTH depends on the default locale's first weekday and minimal days in
				// the first week. The ceiling grouping then puts weeks into blocks of N; N = 2
				// pairs weeks 1–2, 3–4 and 5–6.
				int week1 = c1.get(Calendar.WEEK_OF_MONTH);
				Calendar c2 = Calendar.getInstance();
				c2.setTime(date);
				int week2 = c2.get(Calendar.WEEK_OF_MONTH);
				double a = week1/(double)N;
				double b = week2/(double)N;
				if(Math.ceil(a)==Math.ceil(b)){
					isWeek =true;
				}
			}
		}
		return isWeek;
	}
	
	public static boolean isThisMonth (Date date){
		boolean isThis = false;
		if (date != null){
			Date now = new Date();
			if (now.getYear() == date.getYear()
					&& now.getMonth() == date.getMonth()){
				isThis =true;
			}
		}
		return isThis;
	}
	
	public static boolean isThisNMonth (Date date, int N){
		boolean isThis = false;
		if (date != null){
			Date now = new Date();
			if (now.getYear() == date.getYear()){
				// Adding 1 gives months 1 to 12 so blocks start at January; with N = 3, month 3
				// gives 1 and month 4 gives ceil(1.33) = 2, grouping by quarter.
				int month = date.getMonth() + 1;
				int toMonth = now.getMonth() + 1;
				double a = month/(double)N;
				double b = toMonth/(double)N;
				if (Math.ceil(a)==Math.ceil(b)){
					isThis =true;
				}
			}
		}
		return isThis;
	}
	
	public static boolean isThisYear(Date date){
		boolean isThis = false;
		if (date != null){
			Date now = new Date();
			if (now.getYear() == date.getYear()){
				isThis =true;
			}
		}
		return isThis;
	}

	/**
	 * Same field comparison as isToday but between two dates; false if either is null.
	 */
	public static boolean isSameDay(Date date1, Date date2){
		if (date1 != null && date2 != null){
			if(date1.getYear() == date2.getYear()
					&& date1.getMonth() == date2.getMonth()
					&& date1.getDate() == date2.getDate()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 
	 * @param time1
	 * @param time2
	 * @return time1减去time2,另time1大于time2情况下返回的结果为正数,反之为负数
	 */
	public static int getOffsetDay(long time1, long time2){
		
		// Counts calendar-day boundaries, not 24-hour spans: 23:59 on one day and 00:01 on the
		// next give 1 though only two minutes apart.
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(time1);
		
		Calendar other = Calendar.getInstance();
		other.setTimeInMillis(time2);
		
		
		int year1 = now.get(Calendar.YEAR);
		int year2 = other.get(Calendar.YEAR);
		
		int day1 = now.get(Calendar.DAY_OF_YEAR);
		int day2 = other.get(Calendar.DAY_OF_YEAR);
		
		
		//跨年的情况year1 > year2即为time1大于time2返回值为正,小于则返回负值.计算方法则是 time1一年内的第几天减去time2一年内的第几天
		//再加上(或减去)从较早年份到较晚年份之前各年的天数
		if(year1 - year2 > 0){
			// Adds the day count, 365 or 366, of each year from time2's year up to time1's. 1 January
			// minus 31 December of a 365-day year gives 1 - 365 + 365 = 1.
			int days = day1 - day2;
			// The loop advances the local Calendar other until its year reaches year1.
			for (; other.get(Calendar.YEAR) < year1; other.add(Calendar.YEAR, 1))
				days += other.getActualMaximum(Calendar.DAY_OF_YEAR); //get year days
			return days;
		}
		else if(year1 - year2 < 0) {
			// Mirror case: subtracts the day counts of the years from time1's year up to time2's,
			// giving -1 for the reversed example.
			return -getOffsetDay(time2, time1);
		}
		
		// Same year: the day-of-year difference, positive when time1 is later.
		return day1 - day2;
	}
	
	
	@Deprecated
	public static int getOffectDay(long time1, long time2){
		return getOffsetDay(time1, time2);
	}
	
	/**
	 * Integer division truncates toward zero, so 90 minutes gives 1 and minus 90 minutes gives -1.
	 */
	public static int getOffsetHour(long time1,long time2) {
		return (int) ((time1 - time2)/(1000 * 60 * 60));
	}
	
	@Deprecated
	public static int getOffectHour(long time1,long time2) {
		return getOffsetHour(time1, time2);
	}
	
	/**
	 * Same truncation at minute scale: 119 seconds gives 1.
	 */
	public static int getOffsetMinutes(long time1,long time2) {
		return (int) ((time1 - time2) / (1000 * 60));
	}
	
	@Deprecated
	public static int getOffectMinutes(long time1,long time2) {
		return getOffsetMinutes(time1, time2);
	}
	
	//动态信息的时间
	public static String toDescription(String dateTimeStr){
		// Fallback pattern shows date and hour only.
		return toDescription(dateTimeStr,"yyyy-MM-dd HH");
	}
	
	/**
	 * Text must match yyyy-MM-dd HH:mm:ss; if parsing fails the input string itself is returned.
	 * Synchronized for the shared formatter.
	 */
	public static synchronized String toDescription(String dateTimeStr, String dateFormat){
		try{
			return DateHelper.toDescription(simpleDateTimeFormat.parse(dateTimeStr), dateFormat);
		} catch (Exception e){
			return dateTimeStr;
		}
	}

	public static String toDescription(Date date){
		return toDescription(date,"yyyy-MM-dd HH");
	}
	
	/**
	 * A null date gives an empty string. Otherwise the label comes from the day, then hour, then
	 * minute offset between now and date, and any case not matched below falls through to
	 * format(date, dateFormat).
	 */
	public static String toDescription(Date date, String dateFormat){
		if(date == null) return "";
		String message = null;
		Calendar now = Calendar.getInstance();
		Calendar other = Calendar.getInstance();
		try{
			now.setTime(new Date());
			other.setTime(date);
			int timeOffDay = DateHelper.getOffsetDay(now.getTimeInMillis(), other.getTimeInMillis());
			if(timeOffDay == 0){
				int timeOffHour = DateHelper.getOffsetHour(now.getTimeInMillis(), other.getTimeInMillis());
				// Under an hour apart: a positive minute count returns minutes with "分钟前", zero
				// returns "刚刚", and a negative count (later today) drops to the formatted
				// fallback.
				if(timeOffHour == 0){
					int timeOffMinutes = DateHelper.getOffsetMinutes(now.getTimeInMillis(), other.getTimeInMillis());
					if(timeOffMinutes > 0){
						return timeOffMinutes+"分钟前";
					} else if(timeOffMinutes >= 0){
						return "刚刚";
					}
				} else if (timeOffHour > 0 && timeOffHour <=6){
					return timeOffHour+"小时前";
				} else if(6 < timeOffHour && timeOffHour <=24) {
					int hour = other.get(Calendar.HOUR_OF_DAY);
					if(hour <= 6) {
						return "凌晨"+format(date,HOUR_TIME_FORMAT);
					} else if(hour > 6 && hour <= 12){
						return "上午"+format(date,HOUR_TIME_FORMAT);
					} else {
						return "下午"+format(date,HOUR_TIME_FORMAT);
					}
				}
			} else if(timeOffDay > 0 && timeOffDay == 1) {
				return "昨天"+format(date,HOUR_TIME_FORMAT);
			}
			// Also reached when the hour offset is negative, a time an hour or more later today.
			message = format(date, dateFormat);
		}catch(Exception e){
			
		}
		return message;
	}
}
