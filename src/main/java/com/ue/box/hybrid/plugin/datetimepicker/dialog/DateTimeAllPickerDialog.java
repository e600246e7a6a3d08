/*
 * Builds a dialog with 完成 and 取消 buttons around a DateTimeAllPicker for the type codes "Y", "YM",
 * "YMD", "YMDH", "YMDHM", "HM" and "HMS", and treats any other code as full year-to-second. The
 * six int fields start at the current time, are overwritten by parsing the default date, and then
 * follow every change the picker reports. The title is redrawn from them on each change, and
 * formatValue turns them into the text handed to the listener when 完成 is pressed. Start and end
 * strings pass unchanged to the picker.
 */
package com.ue.box.hybrid.plugin.datetimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.ue.box.hybrid.plugin.datetimepicker.picker.DateTimeAllPicker;
import com.ue.box.hybrid.plugin.datetimepicker.utils.DateFormatUtils;
import com.ue.box.hybrid.plugin.datetimepicker.utils.TimeUtils;

import java.util.Calendar;

import xsf.util.StringHelper;

/**
 * 包括年月日时分秒的对话框
 *
 */
public class DateTimeAllPickerDialog extends AlertDialog implements DialogInterface.OnClickListener{

	private DateTimeAllPicker mDatePicker;
	private OnDateTimeAllSetListener onDateTimeAllSetListener;
	/**
	 * Read once at construction to seed the selection with the current time.
	 */
	private Calendar calendar;
	/**
	 * Set only when parsing the default fails, then shown as a toast.
	 */
	private String error;
	
	private DateFormatUtils dateFormatUtil ;
	
	/**
	 * These three stay null when the matching argument is null or empty and reach the picker that
	 * way; dates is set only after parseDefaultDate succeeds.
	 */
	private String startDates;
	private String endDates;
	private String dates; 
	
	/**
	 * Selected parts, with the month counted from 1; formatValue and the title read only these,
	 * never the picker directly.
	 */
	private int years;
	private int months;
	private int days;
	private int hours;
	private int minutes;
	private int seconds;
	/**
	 * Used when the constructor's type is null or empty. Codes are compared case-sensitively, so
	 * any unknown code takes the full year-to-second branches.
	 */
	private String dateType = "YMDHMS";
	
	public DateTimeAllPickerDialog(Context context, 
			String defaultdate,
			String startDate, 
			String endDate,
			String dateType) {
		super(context);
		initDateTimePicker(context, defaultdate, startDate, endDate,dateType);
	}
	
	private void initDateTimePicker(Context context, String defaultdate,
			String startDate, String endDate, String dateType) {
		
		if (StringHelper.isNotNullAndEmpty(dateType)) {
			this.dateType = dateType;
		}
		// Seeding from the clock keeps the parts a type does not parse at their current values;
		// for "HM" the year, month, day and seconds stay as now.
		calendar = Calendar.getInstance();
		years = calendar.get(Calendar.YEAR); 
		months = calendar.get(Calendar.MONTH) + 1;
		days = calendar.get(Calendar.DAY_OF_MONTH);
		hours = calendar.get(Calendar.HOUR_OF_DAY);
		minutes = calendar.get(Calendar.MINUTE);
		seconds = calendar.get(Calendar.SECOND);
		
		//初始化默认日期
		dateFormatUtil = new DateFormatUtils();
		try {
			if (StringHelper.isNotNullAndEmpty(defaultdate)) {
				parseDefaultDate(defaultdate);
				dates = defaultdate;
			}
			if (StringHelper.isNotNullAndEmpty(startDate)) {
				startDates = startDate;
			}
			if (StringHelper.isNotNullAndEmpty(endDate)) {
				endDates = endDate;
			}
		} catch (Exception e) {
			error = "日期格式错误，请重新输入";
			Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			return;
		}
		
		setCanceledOnTouchOutside(false);
		
		// This is the dateType argument, not the field, so a null or empty type reaches the picker
		// as given rather than as "YMDHMS".
		mDatePicker = new DateTimeAllPicker(context, dates, startDates, endDates, dateType);
		setView(mDatePicker);
		
		// Each change copies all six parts into the fields and redraws the title, which keeps
		// formatValue in step with what the user sees.
		mDatePicker.setOnDateTimeAllChangedListener(new DateTimeAllPicker.OnDateTimeAllChangedListener() {
			
			@Override
			public void onDateTimeAllChanged(DateTimeAllPicker view, int year,
					int month, int day, int hour, int minute, int second) {
				years = year;
				months = month;
				days = day;
				hours = hour;
				minutes = minute;
				seconds = second;
				
				updateTitle(years, months, days, hours, minutes, seconds);
			}
		});

		setButton(DialogInterface.BUTTON_POSITIVE, "完成", this);
		setButton(DialogInterface.BUTTON_NEGATIVE, "取消", this);

		// Draws the initial title from the seeded or parsed values before any change arrives.
		updateTitle(years, months, days, hours, minutes, seconds);
	}

	/**
	 * Sets only the fields present in the pattern for dateType; for "YMDH" that is year, month,
	 * day and hour. A NumberFormatException or any other failure propagates to
	 * initDateTimePicker's catch.
	 */
	private void parseDefaultDate(String defaultdate) {
		if ("YMD".equals(dateType)) {
			years = Integer.parseInt(dateFormatUtil.year("yyyy-MM-dd", defaultdate));
			months = Integer.parseInt(dateFormatUtil.month("yyyy-MM-dd", defaultdate));
			days = Integer.parseInt(dateFormatUtil.day("yyyy-MM-dd", defaultdate));
		}else if ("HMS".equals(dateType)) {
			hours = Integer.parseInt(dateFormatUtil.hour("HH:mm:ss", defaultdate));
			minutes = Integer.parseInt(dateFormatUtil.minute("HH:mm:ss", defaultdate));
			seconds = Integer.parseInt(dateFormatUtil.second("HH:mm:ss", defaultdate));
		}else if ("HM".equals(dateType)) {
			hours = Integer.parseInt(dateFormatUtil.hour("HH:mm", defaultdate));
			minutes = Integer.parseInt(dateFormatUtil.minute("HH:mm", defaultdate));
		}else if ("YMDH".equals(dateType)) {
			years = Integer.parseInt(dateFormatUtil.year("yyyy-MM-dd HH", defaultdate));
			months = Integer.parseInt(dateFormatUtil.month("yyyy-MM-dd HH", defaultdate));
			days = Integer.parseInt(dateFormatUtil.day("yyyy-MM-dd HH", defaultdate));
			hours = Integer.parseInt(dateFormatUtil.hour("yyyy-MM-dd HH", defaultdate));
		}else if ("YMDHM".equals(dateType)) {
			years = Integer.parseInt(dateFormatUtil.year("yyyy-MM-dd HH:mm", defaultdate));
			months = Integer.parseInt(dateFormatUtil.month("yyyy-MM-dd HH:mm", defaultdate));
			days = Integer.parseInt(dateFormatUtil.day("yyyy-MM-dd HH:mm", defaultdate));
			hours = Integer.parseInt(dateFormatUtil.hour("yyyy-MM-dd HH:mm", defaultdate));
			minutes = Integer.parseInt(dateFormatUtil.minute("yyyy-MM-dd HH:mm", defaultdate));
		}else if ("Y".equals(dateType)) {
			// Only "Y" is validated first: a default that isYear rejects leaves the current year
			// instead of failing.
			if (dateFormatUtil.isYear(defaultdate)) {
				years = Integer.parseInt(defaultdate);
			}
		}else if ("YM".equals(dateType)) {
			years = Integer.parseInt(dateFormatUtil.year("yyyy-MM", defaultdate));
			months = Integer.parseInt(dateFormatUtil.month("yyyy-MM", defaultdate));
		}else {
			years = Integer.parseInt(dateFormatUtil.year("yyyy-MM-dd HH:mm", defaultdate));
			months = Integer.parseInt(dateFormatUtil.month("yyyy-MM-dd HH:mm:ss", defaultdate));
			days = Integer.parseInt(dateFormatUtil.day("yyyy-MM-dd HH:mm:ss", defaultdate));
			hours = Integer.parseInt(dateFormatUtil.hour("yyyy-MM-dd HH:mm:ss", defaultdate));
			minutes = Integer.parseInt(dateFormatUtil.minute("yyyy-MM-dd HH:mm:ss", defaultdate));
			seconds = Integer.parseInt(dateFormatUtil.second("yyyy-MM-dd HH:mm:ss", defaultdate));
		}
	}

	/**
	 * Only delegates to updateTitleType.
	 */
	private void updateTitle(int year, int month, int day, int hours,
			int minutes, int seconds) {
		updateTitleType(year, month, day, hours, minutes, seconds);
	}

	/**
	 * The layout per type matches formatValue, except that "Y" adds 年 in the title only.
	 */
	private void updateTitleType(int year, int month, int day, int hours,
			int minutes, int seconds) {
		
		TimeUtils timeUtils = new TimeUtils();
		if ("YMD".equals(dateType)) {
			setTitle(year + "-" + timeUtils.timeAt(month)
					+ "-" + timeUtils.timeAt(day));
		}else if ("HMS".equals(dateType)) {
			setTitle(timeUtils.timeAt(hours) + ":" 
					+ timeUtils.timeAt(minutes) + ":" 
					+ timeUtils.timeAt(seconds));
		}else if ("HM".equals(dateType)) {
			setTitle(timeUtils.timeAt(hours) + ":" + timeUtils.timeAt(minutes));
		}else if ("YMDH".equals(dateType)) {
			setTitle(year + "-" + timeUtils.timeAt(month) + "-" 
					+ timeUtils.timeAt(day) + " " 
					+ timeUtils.timeAt(hours));
		}else if ("YMDHM".equals(dateType)) {
			setTitle(year + "-" + timeUtils.timeAt(month) + "-" 
					+ timeUtils.timeAt(day) + " " 
					+ timeUtils.timeAt(hours) + ":"
					+ timeUtils.timeAt(minutes));
		}else if ("Y".equals(dateType)) {
			setTitle(year + "年");
		}else if ("YM".equals(dateType)) {
			setTitle(year + "-" + timeUtils.timeAt(month));
		}else {
			setTitle(year + "-" + timeUtils.timeAt(month) + "-" 
					+ timeUtils.timeAt(day) + " " 
					+ timeUtils.timeAt(hours) + ":"
					+ timeUtils.timeAt(minutes) + ":"
					+ timeUtils.timeAt(seconds));
		}
	}

	/**
	 * Given this dialog and the text built by formatValue.
	 */
	public interface OnDateTimeAllSetListener {

		void onDateTimeAllSet(AlertDialog dialog, String date);
	}

	public void setOnDateTimeAllSetListener(OnDateTimeAllSetListener callBack) {
		onDateTimeAllSetListener = callBack;
	}

	/**
	 * Both "完成" and "取消" call this. The listener gets the current value for "完成" only; "取消"
	 * reports nothing.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (onDateTimeAllSetListener != null && which == BUTTON_POSITIVE) {
			onDateTimeAllSetListener.onDateTimeAllSet(this, formatValue());
		}
	}

	/**
	 * Builds the reported text from the fields the picker listener last set. "Y" gives the bare
	 * year, and the final else means every type produces some text.
	 */
	private String formatValue() {
		TimeUtils timeUtils = new TimeUtils();
		String date = "";
		if ("YMD".equals(dateType)) {
			date = years + "-" + timeUtils.timeAt(months) + "-" + timeUtils.timeAt(days);
		}else if ("HMS".equals(dateType)) {
			date = timeUtils.timeAt(hours) + ":" 
					+ timeUtils.timeAt(minutes) + ":" 
					+ timeUtils.timeAt(seconds);
		}else if ("HM".equals(dateType)) {
			date = timeUtils.timeAt(hours) + ":" + timeUtils.timeAt(minutes);
		}else if ("YMDH".equals(dateType)) {
			date = years + "-" + timeUtils.timeAt(months) + "-" 
					+ timeUtils.timeAt(days) + " " 
					+ timeUtils.timeAt(hours) ;
		}else if ("YMDHM".equals(dateType)) {
			date = years + "-" + timeUtils.timeAt(months) + "-" 
					+ timeUtils.timeAt(days) + " " 
					+ timeUtils.timeAt(hours) + ":"
					+ timeUtils.timeAt(minutes);
		}else if ("Y".equals(dateType)) {
			date = years + "";
		}else if ("YM".equals(dateType)) {
			date = years + "-" + timeUtils.timeAt(months);
		}else {
			date = years + "-" + timeUtils.timeAt(months) + "-" 
					+ timeUtils.timeAt(days) + " " 
					+ timeUtils.timeAt(hours) + ":"
					+ timeUtils.timeAt(minutes) + ":"
					+ timeUtils.timeAt(seconds);
		}
		
		return date;
	}

	
}
