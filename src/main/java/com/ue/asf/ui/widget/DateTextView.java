/*
 * A date picker made of two buttons: one shows the chosen day and the other jumps to yesterday. A
 * single Calendar holds the value. Direct calls, the picker dialog and the yesterday button all go
 * through setDate, which updates both the Calendar and the button label, while getText and getDate
 * read the Calendar back.
 */
package com.ue.asf.ui.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import xsf.util.DateHelper;

public class DateTextView extends LinearLayout {
	private Button dateButton;
	private Button yesterdayButton;
	private Context context;
	private DatePickerDialog datePickerDialog;
	/**
	 * Starts at the time of construction, so a view that was never set reports the current date
	 * and time.
	 */
	Calendar calendar = Calendar.getInstance();
	private String dateFormat="yyyy-MM-dd";
	public DateTextView(final Context context) {
		super(context);
		init(context);
	}

	public DateTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public void setText(String date){
		// If DateHelper.parse yields null, setDate ignores it and the previous value stays.
		setDate(DateHelper.parse(date));
	}
	public void setDate(Date date) {
		if (date != null) {
			calendar.setTime(date); 
			String d = new SimpleDateFormat(dateFormat, Locale.CHINA).format(date);
			dateButton.setText(d);
		}
	}

	public String getText() {
		Date date = calendar.getTime();
		// This uses DateHelper.formatDateTime, not dateFormat, so the result need not match the
		// label on the button.
		return date != null ? DateHelper.formatDateTime(date) : "";
	}
	
	public Date getDate() {
		 return calendar.getTime();
	}
	private void init(Context context) {
		this.context=context;
		dateButton = new Button(context);
		dateButton.setWidth(400);
		yesterdayButton = new Button(context); 
		yesterdayButton.setWidth(1600);
		yesterdayButton.setText("昨天");
		this.addView(dateButton);
		this.addView(yesterdayButton);
		dateButton.setInputType(InputType.TYPE_DATETIME_VARIATION_DATE);
		setDate(calendar.getTime());
		final DateTextView dateTextView = this;
		dateButton.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				// The dialog is built on the first click only, so its preset year, month and day
				// come from the Calendar at that moment and later setDate calls do not move it.
				if (datePickerDialog == null) {
					datePickerDialog = new DatePickerDialog(
							dateTextView.context, new DatePickerDialog.OnDateSetListener() {
								public void onDateSet(DatePicker view,
										int pYear, int pMonth, int pDay) {
									// 修改日历控件的年，月，日
									calendar.set(Calendar.YEAR, pYear);
									// pMonth is zero-based like Calendar.MONTH and is stored
									// unchanged; March arrives as 2.
									calendar.set(Calendar.MONTH, pMonth);
									calendar.set(Calendar.DAY_OF_MONTH, pDay);
									// Only year, month and day are replaced, so the time of day
									// from the earlier value is kept.
									setDate(calendar.getTime());
								}
							}, calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DATE));
				}
				datePickerDialog.show();// 显示DatePickerDialog组件
			}

		});

		yesterdayButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Replaces the whole Calendar time, including the time of day, with the value from
				// DateHelper.getYesterday.
				Date date=DateHelper.getYesterday();
				setDate(date);
			}
		});
	}
}
