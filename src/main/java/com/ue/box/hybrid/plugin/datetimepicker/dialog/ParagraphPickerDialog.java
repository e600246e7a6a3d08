/*
 * Shows a 完成/取消 alert dialog that wraps a ParagraphPicker, so the user picks a year, month, day
 * and one of 上午, 下午 or 晚上. The constructor parses the initial date and passes it to the picker
 * along with the optional start and end bounds. The picker's change listener copies each new
 * choice into this dialog's fields and refreshes the title. Pressing 完成 joins those fields into
 * one string and sends it to the listener set with setOnParagraphSetListener, which must be set
 * before the press.
 */
package com.ue.box.hybrid.plugin.datetimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.ue.box.hybrid.plugin.datetimepicker.helper.Constants;
import com.ue.box.hybrid.plugin.datetimepicker.picker.ParagraphPicker;
import com.ue.box.hybrid.plugin.datetimepicker.utils.DateFormatUtils;
import com.ue.box.hybrid.plugin.datetimepicker.utils.TimeUtils;

import java.util.Calendar;

import xsf.util.StringHelper;

//时间控件选择对话框
public class ParagraphPickerDialog extends AlertDialog implements
		DialogInterface.OnClickListener {
	private String format = Constants.PATTEN_DATE_PARAGRAPH;
	/**
	 * These start from the current time and are replaced by the parsed date when one is given.
	 * Every picker change then updates them, and onClick reads them.
	 */
	private int years, months, days, hours;
	private String paragraphs = "上午";
	private Calendar calendar;
	private String startDates, dates, endDates;
	private DateFormatUtils dateFormatUtil;
	private ParagraphPicker mParagraphPicker;

	public ParagraphPickerDialog(Context context, String date, String startDate,
			String endDate) {
		// @parameter context:本類依附的上下文
		// @parameter date:所要設置的日期
		// @parameter startDate:所要設置的開始日期
		// @parameter endDate:所要設置的結束期
		super(context);
		initParagraph(context, date, startDate, endDate);
	}

	private void initParagraph(Context context, String date, String startDate,
			String endDate) {
		calendar = Calendar.getInstance();
		years = calendar.get(Calendar.YEAR);
		months = calendar.get(Calendar.MONTH) + 1;
		days = calendar.get(Calendar.DAY_OF_MONTH);
		hours = calendar.get(Calendar.HOUR_OF_DAY);
		dateFormatUtil = new DateFormatUtils();

		// All four parts are read with the yyyy-MM-dd HH pattern. A part that is not a number
		// makes Integer.parseInt throw, which lands in the catch.
		try {
			if (StringHelper.isNotNullAndEmpty(date)) {
				years = Integer.parseInt(dateFormatUtil.year(format, date));
				months = Integer.parseInt(dateFormatUtil.month(format, date));
				days = Integer.parseInt(dateFormatUtil.day(format, date));
				hours = Integer.parseInt(dateFormatUtil.hour(format, date));
				dates = date;
			}
			if (StringHelper.isNotNullAndEmpty(startDate)) {
				startDates = startDate;
			}

			if (StringHelper.isNotNullAndEmpty(endDate)) {
				endDates = endDate;
			}
		} catch (Exception e) {
			String error = "日期格式错误，请重新输入";
			Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			return;
		}

		// Hours 1–12 give 上午, 13–19 give 下午, and 0 or 20–23 give 晚上. For example, "2024-06-15 14"
		// gives 下午. ParagraphPicker uses the same split.
		if (0 < hours && hours <= 12) {
			paragraphs = "上午";
		} else if (12 < hours && hours <= 19) {
			paragraphs = "下午";
		} else {
			paragraphs = "晚上";
		}

		// dates stays null when no date was given, and the picker then starts from its own current
		// time.
		mParagraphPicker = new ParagraphPicker(context, dates, startDates,
				endDates);
		setView(mParagraphPicker);
		setCanceledOnTouchOutside(false);
		mParagraphPicker
				.setOnParagraphChangedListener(new ParagraphPicker.OnParagraphChangedListener() {
					@Override
					public void onParagraphChanged(ParagraphPicker view,
												   int year, int month, int day, String paragraph) {
						years = year;
						months = month;
						days = day;
						paragraphs = paragraph;
						upParagraphTitle(years, months, days, paragraphs);
					}
				});

		// Both buttons go to onClick, which reports the current value only for 完成.
		setButton(BUTTON_POSITIVE, "完成", this);
		setButton(BUTTON_NEGATIVE, "取消", this);
		upParagraphTitle(years, months, days, paragraphs);
	}

	/**
	 * This runs once at setup and again after each picker change, so the title always shows the
	 * same fields that onClick will report.
	 */
	private void upParagraphTitle(int year, int month, int day, String paragraph) {
		TimeUtils timeUtils = new TimeUtils();
		setTitle(year + "-" + timeUtils.timeAt(month) + "-"
				+ timeUtils.timeAt(day) + " " + paragraph);
	}

	/**
	 * 供定義在本類實現的接口
	 * 
	 */
	public interface OnParagraphSetListener {
		/**
		 * Receives this dialog and the chosen value: year-month-day, a space, then the paragraph
		 * label.
		 */
		void onParagraphSet(AlertDialog dialog, String paragraph);
	}

	private OnParagraphSetListener onParagraphSetListener;

	/**
	 * 供外部引用本類時設置接口監聽對象
	 * 
	 * @param callBack
	 */
	public void setOnParagraphSetListener(OnParagraphSetListener callBack) {
		onParagraphSetListener = callBack;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 取消, or a button press with no listener set, reports nothing.
		if (onParagraphSetListener != null && which == BUTTON_POSITIVE) {
			TimeUtils timeUtils = new TimeUtils();
			// Unlike the title, the year here is also passed through timeAt.
			onParagraphSetListener.onParagraphSet(this,
					timeUtils.timeAt(years) + "-" + timeUtils.timeAt(months) + "-"
					+ timeUtils.timeAt(days) + " " + paragraphs);
		}
	}
}
