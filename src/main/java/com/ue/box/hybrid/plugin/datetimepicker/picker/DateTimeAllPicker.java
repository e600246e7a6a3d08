/*
 * Builds a date-and-time picker from six Android NumberPickers for year, month, day, hour, minute
 * and second. It is seeded from an initial date string or the current time, and can be limited by
 * start and end date strings. A dateType code decides which fields are read from those strings and
 * which pickers stay visible. The selection is mirrored in int fields. When a picker changes, its
 * listener updates its field, passes the change up into the larger units through CascadeDateUtils,
 * refits the day picker, clamps in boundaryDate and reports all six values to the registered
 * OnDateTimeAllChangedListener.
 */
package com.ue.box.hybrid.plugin.datetimepicker.picker;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mitara.gd_dx_teacher.R;
import com.ue.box.hybrid.plugin.datetimepicker.helper.Constants;
import com.ue.box.hybrid.plugin.datetimepicker.utils.CascadeDateUtils;
import com.ue.box.hybrid.plugin.datetimepicker.utils.DateCorrespondingUtils;
import com.ue.box.hybrid.plugin.datetimepicker.utils.DateFormatUtils;

import java.util.Calendar;

import xsf.util.StringHelper;

/**
 * FrameLayout that owns the inflated pickers and all selection state; the layout is inflated into
 * it once, inside initSpinner.
 */
public class DateTimeAllPicker extends FrameLayout {
	/**
	 * Pattern taken from dateType through DateCorrespondingUtils, falling back to the full
	 * year-to-second pattern; it is used to read the year out of the start and end strings.
	 */
	private String format;
	/**
	 * min_Spinner holds minutes and s_Spinner seconds; h_Spinner is the 0..23 hour picker.
	 */
	private NumberPicker y_Spinner, m_Spinner, d_Spinner, min_Spinner, h_Spinner, s_Spinner;
	/**
	 * Current selection, with the month 1-based; the change listeners keep these equal to the
	 * pickers and pass them to the callback.
	 */
	private int year, month, day, hour, minute, second;
	/**
	 * Bounds read from startDates and endDates; each is set only by the parse branch matching
	 * dateType, so any other stays at its int default 0 and still takes part in the comparisons in
	 * boundaryDate.
	 */
	private int minYear, maxYear;
	private int minMonth, maxMonth;
	private int minDay, maxDay;
	private int minHour, maxHour;
	private int minSecond, maxSecond;
	private int minMinute, maxMinute;
	/**
	 * Day count of the selected month from cascade.daysInMonth; it is the day picker's maximum and
	 * serves as the day range when a day change is passed up into the month.
	 */
	private int endMaxDay;

	/**
	 * Raw initial, end and start strings; each stays null unless a non-empty value was passed in.
	 */
	private String dates, endDates, startDates;
	private Calendar calendar;
	private DateFormatUtils dateFormatUtil;
	private OnDateTimeAllChangedListener onDateTimeAll;
	private Context contexts;
	/**
	 * Code such as YMD or HMS; when none is given it stays null, which takes the full
	 * year-to-second branch in every parse method and hides no picker.
	 */
	private String dateType;
	private DateCorrespondingUtils dateCorresponding;
	private CascadeDateUtils cascade;
	/**
	 * Unit labels beside the month, day, minute and second pickers; hideUnusedPickers hides them
	 * together with their pickers.
	 */
	private TextView m_text, d_text, min_text, s_text;

	/**
	 * The full pattern is set before initSpinner so it stays in effect when dateTypes is empty,
	 * and both helpers must exist before initSpinner calls them.
	 */
	public DateTimeAllPicker(Context context, String date, String startDate, String endDate, String dateTypes) {
		super(context);
		format = "yyyy-MM-dd HH:mm:ss";
		dateCorresponding = new DateCorrespondingUtils();
		cascade = new CascadeDateUtils();
		initSpinner(context, date, startDate, endDate, dateTypes);
	}

	/**
	 * All arguments are empty, so dateType and every date string stay null: the picker opens on
	 * the current time, uses the default year range, shows every unit and has no bounds.
	 */
	public DateTimeAllPicker(Context context) {
		super(context);
		format = "yyyy-MM-dd HH:mm:ss";
		dateCorresponding = new DateCorrespondingUtils();
		cascade = new CascadeDateUtils();
		initSpinner(context, "", "", "", "");
	}

	/**
	 * Order matters here: the strings are stored, the selection is parsed or read from the clock,
	 * the bounds are parsed, and only then are the pickers built and seeded from those fields.
	 */
	private void initSpinner(Context context, String date, String startDate, String endDate, String dateTypes) {
		if (StringHelper.isNotNullAndEmpty(dateTypes)) {
			dateType = dateTypes;
			// 传来的时间是哪种形式，即X，Y，Y-M-D，Y-M-D H:M:S 等形式
			format = dateCorresponding.dateCorresponding(dateTypes);
		}
		contexts = context;
		dateFormatUtil = new DateFormatUtils();
		// An empty or null argument leaves the field null, so the later isNullOrEmpty checks treat
		// null and empty alike.
		if (StringHelper.isNotNullAndEmpty(date)) {
			dates = date;
		}
		if (StringHelper.isNotNullAndEmpty(startDate)) {
			startDates = startDate;
		}
		if (StringHelper.isNotNullAndEmpty(endDate)) {
			endDates = endDate;
		}
		// With no initial string, every unit comes from Calendar.getInstance, which uses the
		// device's default time zone.
		if (StringHelper.isNullOrEmpty(dates)) {
			calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from zero, so March comes back as 2 and is stored as 3 to
			// match the 1..12 month picker.
			month = calendar.get(Calendar.MONTH) + 1;
			day = calendar.get(Calendar.DATE);
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(Calendar.MINUTE);
			second = calendar.get(Calendar.SECOND);
		} else {
			parseDate();
		}
		if (StringHelper.isNotNullAndEmpty(startDates)) {
			parseStartDate();
		}
		if (StringHelper.isNotNullAndEmpty(endDates)) {
			parseEndDate();
		}
		// The layout is inflated into this FrameLayout itself, so every view found below is a
		// child of this picker.
		View view = inflate(contexts, R.layout.datetimepicker_time_date, this);
		m_text = (TextView) view.findViewById(R.id.m_text);
		d_text = (TextView) view.findViewById(R.id.d_text);
		min_text = (TextView) view.findViewById(R.id.min_text);
		s_text = (TextView) view.findViewById(R.id.s_text);
		y_Spinner = (NumberPicker) view.findViewById(R.id.y_picker);

		// 年份范围默认为1950~2100，有起止时间时以起止时间的年份为界
		if(StringHelper.isNullOrEmpty(startDates) && StringHelper.isNullOrEmpty(endDates)) {
			minYear = Constants.DEFAULT_DATE_MIN;
			maxYear = Constants.DEFAULT_DATE_MAX;
		} else if(!StringHelper.isNullOrEmpty(startDates) && !StringHelper.isNullOrEmpty(endDates)) {
			// These years are read with the dateType-derived format, and they replace any minYear
			// or maxYear that parseStartDate or parseEndDate set just before.
			minYear = Integer.parseInt(dateFormatUtil.year(format, startDates));
			maxYear = Integer.parseInt(dateFormatUtil.year(format, endDates));
		} else if(StringHelper.isNotNullAndEmpty(startDates)) {
			minYear = Integer.parseInt(dateFormatUtil.year(format, startDates));
			maxYear = Constants.DEFAULT_DATE_MAX;
		} else if(StringHelper.isNotNullAndEmpty(endDates)) {
			minYear = Constants.DEFAULT_DATE_MIN;
			maxYear = Integer.parseInt(dateFormatUtil.year(format, endDates));
		}

		y_Spinner.setMinValue(minYear);
		y_Spinner.setMaxValue(maxYear);
		y_Spinner.setValue(year);
		y_Spinner.setOnValueChangedListener(onyearChangedListener);

		m_Spinner = (NumberPicker) view.findViewById(R.id.m_picker);
		m_Spinner.setMaxValue(12);
		m_Spinner.setMinValue(1);
		m_Spinner.setValue(month);
		m_Spinner.setOnValueChangedListener(onmonthChangedListener);
		// Pads single digits with a zero, so 7 shows as 07 while 10 and above show unchanged; the
		// day, hour, minute and second pickers use the same formatter.
		m_Spinner.setFormatter(new NumberPicker.Formatter() {
			public String format(int value) {
				if (value < 10) {
					return "0" + value;
				} else {
					return String.valueOf(value);
				}
			}
		});

		d_Spinner = (NumberPicker) view.findViewById(R.id.d_picker);
		// The day maximum depends on the seeded year and month, so it is computed only after both
		// are known and before the initial day is set.
		endMaxDay = cascade.daysInMonth(year, month);
		d_Spinner.setMaxValue(endMaxDay);
		d_Spinner.setMinValue(1);
		d_Spinner.setValue(day);
		d_Spinner.setOnValueChangedListener(ondayChangedListener);
		d_Spinner.setFormatter(new NumberPicker.Formatter() {
			public String format(int value) {
				if (value < 10) {
					return "0" + value;
				} else {
					return String.valueOf(value);
				}
			}
		});

		// Hours run 0..23, the 24-hour range of Calendar.HOUR_OF_DAY used when seeding from the
		// clock.
		h_Spinner = (NumberPicker) view.findViewById(R.id.h_picker);
		h_Spinner.setMinValue(0);
		h_Spinner.setMaxValue(23);
		h_Spinner.setValue(hour);
		h_Spinner.setOnValueChangedListener(onHourChangedListener);
		h_Spinner.setFormatter(new NumberPicker.Formatter() {
			public String format(int value) {
				if (value < 10) {
					return "0" + value;
				} else {
					return String.valueOf(value);
				}
			}
		});

		min_Spinner = (NumberPicker) view.findViewById(R.id.min_picker);
		min_Spinner.setMaxValue(59);
		min_Spinner.setMinValue(0);
		min_Spinner.setValue(minute);
		min_Spinner.setOnValueChangedListener(onMinuteChangedListener);
		min_Spinner.setFormatter(new NumberPicker.Formatter() {
			public String format(int value) {
				if (value < 10) {
					return "0" + value;
				} else {
					return String.valueOf(value);
				}
			}
		});

		s_Spinner = (NumberPicker) view.findViewById(R.id.s_picker);
		s_Spinner.setMaxValue(59);
		s_Spinner.setMinValue(0);
		s_Spinner.setValue(second);
		s_Spinner.setOnValueChangedListener(onSecondChangedListener);
		s_Spinner.setFormatter(new NumberPicker.Formatter() {
			public String format(int value) {
				if (value < 10) {
					return "0" + value;
				} else {
					return String.valueOf(value);
				}
			}
		});
		// Runs last, after every picker and label has been looked up, because any of them may be
		// hidden.
		hideUnusedPickers();
	}

	/** 解析结束时间的上限 */
	private void parseEndDate() {
		// Each branch reads the end string with the pattern that fits its dateType; the final
		// branch also serves a null dateType and reads every unit below the year.
		DateFormatUtils dateFormatUtil = new DateFormatUtils();
		if ("YMD".equals(dateType)) {
			maxMonth = Integer.parseInt(dateFormatUtil.month("yyyy-MM-dd", endDates));
			maxDay = Integer.parseInt(dateFormatUtil.day("yyyy-MM-dd", endDates));
		} else if ("Y".equals(dateType)) {
			maxYear = Integer.parseInt(dateFormatUtil.month("yyyy", endDates));
		} else if ("HMS".equals(dateType)) {
			maxHour = Integer.parseInt(dateFormatUtil.hour("HH:mm:ss", endDates));
			maxMinute = Integer.parseInt(dateFormatUtil.minute("HH:mm:ss", endDates));
			maxSecond = Integer.parseInt(dateFormatUtil.second("HH:mm:ss", endDates));
		} else if ("HM".equals(dateType)) {
			maxHour = Integer.parseInt(dateFormatUtil.hour("HH:mm", endDates));
			maxMinute = Integer.parseInt(dateFormatUtil.minute("HH:mm", endDates));

		} else if ("YMDH".equals(dateType)) {
			maxHour = Integer.parseInt(dateFormatUtil.hour("yyyy-MM-dd HH", endDates));
			maxMonth = Integer.parseInt(dateFormatUtil.month("yyyy-MM-dd HH", endDates));
			maxDay = Integer.parseInt(dateFormatUtil.day("yyyy-MM-dd HH", endDates));
		} else if ("YMDHM".equals(dateType)) {
			maxHour = Integer.parseInt(dateFormatUtil.hour("yyyy-MM-dd HH:mm", endDates));
			maxMinute = Integer.parseInt(dateFormatUtil.minute("yyyy-MM-dd HH:mm", endDates));
			maxMonth = Integer.parseInt(dateFormatUtil.month("yyyy-MM-dd HH:mm", endDates));
			maxDay = Integer.parseInt(dateFormatUtil.day("yyyy-MM-dd HH:mm", endDates));

		} else if ("YM".equals(dateType)) {
			maxMonth = Integer.parseInt(dateFormatUtil.month("yyyy-MM", endDates));
			maxDay = Integer.parseInt(dateFormatUtil.day("yyyy-MM", endDates));
		} else {
			maxHour = Integer.parseInt(dateFormatUtil.hour("yyyy-MM-dd HH:mm:ss", endDates));
			maxMinute = Integer.parseInt(dateFormatUtil.minute("yyyy-MM-dd HH:mm:ss", endDates));
			maxSecond = Integer.parseInt(dateFormatUtil.second("yyyy-MM-dd HH:mm:ss", endDates));

			maxMonth = Integer.parseInt(dateFormatUtil.month("yyyy-MM-dd HH:mm:ss", endDates));
			maxDay = Integer.parseInt(dateFormatUtil.day("yyyy-MM-dd HH:mm:ss", endDates));
		}
	}

	/** 解析开始时间的下限 */
	private void parseStartDate() {
		// Mirrors parseEndDate branch for branch, filling the min fields from startDates instead.
		DateFormatUtils dateFormatUtil = new DateFormatUtils();
		if ("YMD".equals(dateType)) {
			minMonth = Integer.parseInt(dateFormatUtil.month("yyyy-MM-dd", startDates));
			minDay = Integer.parseInt(dateFormatUtil.day("yyyy-MM-dd", startDates));
		} else if ("Y".equals(dateType)) {
			minYear = Integer.parseInt(dateFormatUtil.month("yyyy", startDates));
		} else if ("HMS".equals(dateType)) {
			minHour = Integer.parseInt(dateFormatUtil.hour("HH:mm:ss", startDates));
			minMinute = Integer.parseInt(dateFormatUtil.minute("HH:mm:ss", startDates));
			minSecond = Integer.parseInt(dateFormatUtil.second("HH:mm:ss", startDates));
		} else if ("HM".equals(dateType)) {
			minHour = Integer.parseInt(dateFormatUtil.hour("HH:mm", startDates));
			minMinute = Integer.parseInt(dateFormatUtil.minute("HH:mm", startDates));

		} else if ("YMDH".equals(dateType)) {
			minHour = Integer.parseInt(dateFormatUtil.hour("yyyy-MM-dd HH", startDates));
			minMonth = Integer.parseInt(dateFormatUtil.month("yyyy-MM-dd HH", startDates));
			minDay = Integer.parseInt(dateFormatUtil.day("yyyy-MM-dd HH", startDates));
		} else if ("YMDHM".equals(dateType)) {
			minHour = Integer.parseInt(dateFormatUtil.hour("yyyy-MM-dd HH:mm", startDates));
			minMinute = Integer.parseInt(dateFormatUtil.minute("yyyy-MM-dd HH:mm", startDates));
			minMonth = Integer.parseInt(dateFormatUtil.month("yyyy-MM-dd HH:mm", startDates));
			minDay = Integer.parseInt(dateFormatUtil.day("yyyy-MM-dd HH:mm", startDates));

		} else if ("YM".equals(dateType)) {
			minMonth = Integer.parseInt(dateFormatUtil.month("yyyy-MM", startDates));
			minDay = Integer.parseInt(dateFormatUtil.day("yyyy-MM", startDates));
		} else {
			minHour = Integer.parseInt(dateFormatUtil.hour("yyyy-MM-dd HH:mm:ss", startDates));
			minMinute = Integer.parseInt(dateFormatUtil.minute("yyyy-MM-dd HH:mm:ss", startDates));
			minSecond = Integer.parseInt(dateFormatUtil.second("yyyy-MM-dd HH:mm:ss", startDates));

			minMonth = Integer.parseInt(dateFormatUtil.month("yyyy-MM-dd HH:mm:ss", startDates));
			minDay = Integer.parseInt(dateFormatUtil.day("yyyy-MM-dd HH:mm:ss", startDates));
		}
	}

	/** 解析传入的初始时间 */
	private void parseDate() {
		// Runs only when an initial string was given, so the clock branch was skipped; any unit
		// the chosen branch does not read keeps its int default 0, for example year, month and day
		// under HMS.
		DateFormatUtils dateFormatUtil = new DateFormatUtils();
		if ("YMD".equals(dateType)) {
			year = Integer.parseInt(dateFormatUtil.year("yyyy-MM-dd", dates));
			month = Integer.parseInt(dateFormatUtil.month("yyyy-MM-dd", dates));
			day = Integer.parseInt(dateFormatUtil.day("yyyy-MM-dd", dates));
		} else if ("YMDH".equals(dateType)) {
			year = Integer.parseInt(dateFormatUtil.year("yyyy-MM-dd HH", dates));
			month = Integer.parseInt(dateFormatUtil.month("yyyy-MM-dd", dates));
			day = Integer.parseInt(dateFormatUtil.day("yyyy-MM-dd", dates));
			hour = Integer.parseInt(dateFormatUtil.hour("yyyy-MM-dd HH", dates));
		} else if ("HMS".equals(dateType)) {
			hour = Integer.parseInt(dateFormatUtil.hour("HH:mm:ss", dates));
			second = Integer.parseInt(dateFormatUtil.second("HH:mm:ss", dates));
			minute = Integer.parseInt(dateFormatUtil.minute("HH:mm:ss", dates));
		} else if ("HM".equals(dateType)) {
			hour = Integer.parseInt(dateFormatUtil.hour("HH:mm", dates));
			minute = Integer.parseInt(dateFormatUtil.minute("HH:mm", dates));

		} else if ("YMDHM".equals(dateType)) {
			year = Integer.parseInt(dateFormatUtil.year("yyyy-MM-dd HH:mm", dates));
			month = Integer.parseInt(dateFormatUtil.month("yyyy-MM-dd HH:mm", dates));
			day = Integer.parseInt(dateFormatUtil.day("yyyy-MM-dd HH:mm", dates));
			hour = Integer.parseInt(dateFormatUtil.hour("yyyy-MM-dd HH:mm", dates));
			minute = Integer.parseInt(dateFormatUtil.minute("yyyy-MM-dd HH:mm", dates));
		} else if ("Y".equals(dateType)) {
			// Y expects a bare year string; if isYear rejects it, year stays 0.
			if (dateFormatUtil.isYear(dates)) {
				year = Integer.parseInt(dates);
			}
		} else if ("YM".equals(dateType)) {
			year = Integer.parseInt(dateFormatUtil.year("yyyy-MM", dates));
			month = Integer.parseInt(dateFormatUtil.month("yyyy-MM", dates));
		} else {
			year = Integer.parseInt(dateFormatUtil.year("yyyy-MM-dd HH:mm:ss", dates));
			month = Integer.parseInt(dateFormatUtil.month("yyyy-MM-dd HH:mm:ss", dates));
			day = Integer.parseInt(dateFormatUtil.day("yyyy-MM-dd HH:mm:ss", dates));
			hour = Integer.parseInt(dateFormatUtil.hour("yyyy-MM-dd HH:mm:ss", dates));
			minute = Integer.parseInt(dateFormatUtil.minute("yyyy-MM-dd HH:mm:ss", dates));
			second = Integer.parseInt(dateFormatUtil.second("yyyy-MM-dd HH:mm:ss", dates));
		}
	}

	/** 隐藏部分条件选项 */
	private void hideUnusedPickers() {
		// Each branch hides the pickers and labels its code does not use; an unmatched or null
		// dateType hides nothing and shows all six.
		if ("YMD".equals(dateType)) {
			h_Spinner.setVisibility(View.GONE);
			min_Spinner.setVisibility(View.GONE);
			s_Spinner.setVisibility(View.GONE);
			min_text.setVisibility(View.GONE);
			s_text.setVisibility(View.GONE);
		} else if ("HMS".equals(dateType)) {
			y_Spinner.setVisibility(View.GONE);
			m_Spinner.setVisibility(View.GONE);
			d_Spinner.setVisibility(View.GONE);
			m_text.setVisibility(View.GONE);
			d_text.setVisibility(View.GONE);
		} else if ("HM".equals(dateType)) {
			y_Spinner.setVisibility(View.GONE);
			m_Spinner.setVisibility(View.GONE);
			d_Spinner.setVisibility(View.GONE);
			s_Spinner.setVisibility(View.GONE);
			m_text.setVisibility(View.GONE);
			d_text.setVisibility(View.GONE);
			s_text.setVisibility(View.GONE);
		} else if ("YMDH".equals(dateType)) {
			s_Spinner.setVisibility(View.GONE);
			min_Spinner.setVisibility(View.GONE);
			min_text.setVisibility(View.GONE);
			s_text.setVisibility(View.GONE);
		} else if ("YMDHM".equals(dateType)) {
			s_Spinner.setVisibility(View.GONE);
			s_text.setVisibility(View.GONE);
		} else if ("Y".equals(dateType)) {
			h_Spinner.setVisibility(View.GONE);
			min_Spinner.setVisibility(View.GONE);
			s_Spinner.setVisibility(View.GONE);
			m_Spinner.setVisibility(View.GONE);
			d_Spinner.setVisibility(View.GONE);
			m_text.setVisibility(View.GONE);
			d_text.setVisibility(View.GONE);
			min_text.setVisibility(View.GONE);
			s_text.setVisibility(View.GONE);
		} else if ("YM".equals(dateType)) {
			h_Spinner.setVisibility(View.GONE);
			min_Spinner.setVisibility(View.GONE);
			s_Spinner.setVisibility(View.GONE);
			d_Spinner.setVisibility(View.GONE);
			d_text.setVisibility(View.GONE);
			min_text.setVisibility(View.GONE);
			s_text.setVisibility(View.GONE);
		}
	}

	/**
	 * The year has no larger unit to pass into, so a year change only refits the day picker to the
	 * new year's month length, clamps and notifies.
	 */
	private NumberPicker.OnValueChangeListener onyearChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			year = y_Spinner.getValue();
			endMaxDay = cascade.daysInMonth(year, month);
			d_Spinner.setMaxValue(endMaxDay);
			boundaryDate();
			onDateTimeChanged();
		}
	};
	/**
	 * cascadeDate gets the old and new month, the current year and the 1..12 month range; its
	 * result goes through controlInt with minYear and maxYear and becomes the year pushed to the
	 * year picker.
	 */
	private NumberPicker.OnValueChangeListener onmonthChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			month = m_Spinner.getValue();
			year = cascade.controlInt(minYear, maxYear, cascade.cascadeDate(oldVal, newVal, year, 1, 12));
			y_Spinner.setValue(year);
			endMaxDay = cascade.daysInMonth(year, month);
			d_Spinner.setMaxValue(endMaxDay);
			boundaryDate();
			onDateTimeChanged();
		}
	};
	/**
	 * Two steps upward: the day change is passed to the month using the 1..endMaxDay range, then
	 * the month change to the year. oldMonth is saved before month is overwritten, or the year
	 * step would compare the new month with itself.
	 */
	private NumberPicker.OnValueChangeListener ondayChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			day = d_Spinner.getValue();
			int oldMonth = month;
			month = cascade.controlInt(1, 12, cascade.cascadeDate(oldVal, newVal, month, 1, endMaxDay));
			year = cascade.controlInt(minYear, maxYear, cascade.cascadeDate(oldMonth, month, year, 1, 12));
			m_Spinner.setValue(month);
			y_Spinner.setValue(year);
			// endMaxDay is refreshed only after both steps, because the day-to-month step needed
			// the old month's length as its range.
			endMaxDay = cascade.daysInMonth(year, month);
			d_Spinner.setMaxValue(endMaxDay);
			boundaryDate();
			onDateTimeChanged();
		}
	};
	/**
	 * Same chain one level higher: hour into day with range 0..23, day into month, month into
	 * year. Each old value is saved just before its field is overwritten.
	 */
	private NumberPicker.OnValueChangeListener onHourChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			hour = h_Spinner.getValue();
			int oldDay = day;
			day = cascade.controlInt(1, endMaxDay, cascade.cascadeDate(oldVal, newVal, day, 0, 23));
			int oldMonth = month;
			month = cascade.controlInt(1, 12, cascade.cascadeDate(oldDay, day, month, 1, endMaxDay));
			year = cascade.controlInt(minYear, maxYear, cascade.cascadeDate(oldMonth, month, year, 1, 12));
			// NumberPicker.setValue does not fire the change listener, so pushing the new values
			// back into the pickers does not re-enter these handlers.
			h_Spinner.setValue(hour);
			d_Spinner.setValue(day);
			m_Spinner.setValue(month);
			y_Spinner.setValue(year);
			endMaxDay = cascade.daysInMonth(year, month);
			d_Spinner.setMaxValue(endMaxDay);
			boundaryDate();
			onDateTimeChanged();
		}
	};

	/**
	 * Four steps upward: minute into hour with range 0..59, hour into day, day into month and
	 * month into year, each clamped by controlInt to the larger unit's bounds.
	 */
	private NumberPicker.OnValueChangeListener onMinuteChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			minute = min_Spinner.getValue();
			int oldHour = hour;
			hour = cascade.controlInt(0, 23, cascade.cascadeDate(oldVal, newVal, hour, 0, 59));
			int oldDay = day;
			day = cascade.controlInt(1, endMaxDay, cascade.cascadeDate(oldHour, hour, day, 0, 23));
			int oldMonth = month;
			month = cascade.controlInt(1, 12, cascade.cascadeDate(oldDay, day, month, 1, endMaxDay));
			year = cascade.controlInt(minYear, maxYear, cascade.cascadeDate(oldMonth, month, year, 1, 12));
			min_Spinner.setValue(minute);
			h_Spinner.setValue(hour);
			d_Spinner.setValue(day);
			// endMaxDay is recomputed after the day picker was set but before its maximum is
			// raised or lowered; boundaryDate then pulls day down to the new maximum.
			endMaxDay = cascade.daysInMonth(year, month);
			m_Spinner.setValue(month);
			y_Spinner.setValue(year);
			d_Spinner.setMaxValue(endMaxDay);
			boundaryDate();
			onDateTimeChanged();
		}
	};

	/**
	 * The longest chain: second into minute, then minute, hour, day and month each passed upward
	 * in turn. Every step needs the value saved just before its field changed.
	 */
	private NumberPicker.OnValueChangeListener onSecondChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			second = s_Spinner.getValue();
			int oldMinute = minute;
			minute = cascade.controlInt(0, 59, cascade.cascadeDate(oldVal, newVal, minute, 0, 59));
			int oldHour = hour;
			// The 0..59 range passed here is the minute's own range, since the minute is the unit
			// whose change goes up into the hour.
			hour = cascade.controlInt(0, 23, cascade.cascadeDate(oldMinute, minute, hour, 0, 59));
			int oldDay = day;
			day = cascade.controlInt(1, endMaxDay, cascade.cascadeDate(oldHour, hour, day, 0, 23));
			int oldMonth = month;
			month = cascade.controlInt(1, 12, cascade.cascadeDate(oldDay, day, month, 1, endMaxDay));
			year = cascade.controlInt(minYear, maxYear, cascade.cascadeDate(oldMonth, month, year, 1, 12));
			s_Spinner.setValue(second);
			min_Spinner.setValue(minute);
			h_Spinner.setValue(hour);
			d_Spinner.setValue(day);
			endMaxDay = cascade.daysInMonth(year, month);
			m_Spinner.setValue(month);
			y_Spinner.setValue(year);
			d_Spinner.setMaxValue(endMaxDay);
			boundaryDate();
			onDateTimeChanged();
		}
	};

	/**
	 * First pulls the day down to the month's last day (endMaxDay), as the day picker does: January
	 * 31 moved to February 2024 gives February 29. Then clamps the current value to the end bound
	 * and then to the start bound, one unit at a time. A smaller unit is clamped only when every
	 * larger unit already sits on the bound. For example,
	 * with maxMonth 6 and maxDay 15, picking month 8 in maxYear snaps the month to 6, and day 20
	 * then snaps to 15. Because the start bound runs second, it wins when both bounds apply to the
	 * same value.
	 */
	private void boundaryDate() {
		day = Math.min(day, endMaxDay);
		// Applies only when an end string was given. The year itself is not clamped here; the year
		// picker's range of minYear..maxYear limits it.
		if (StringHelper.isNotNullAndEmpty(endDates)) {
			if (year == maxYear && month >= maxMonth) {
				month = maxMonth;
				m_Spinner.setValue(month);
				if (day >= maxDay) {
					day = maxDay;
					d_Spinner.setValue(day);
					if (hour >= maxHour) {
						hour = maxHour;
						h_Spinner.setValue(hour);
						if (minute >= maxMinute) {
							minute = maxMinute;
							min_Spinner.setValue(minute);
							if (second >= maxSecond) {
								second = maxSecond;
								s_Spinner.setValue(second);
							}
						}
					}
				}
			}
		}
		// Mirrors the end check with <=. Example: with minYear 2020, minMonth 3 and minDay 10, a
		// selection of 2020-02-05 becomes 2020-03-10, and the hour, minute and second move up only
		// if each is at or below its start value.
		if (StringHelper.isNotNullAndEmpty(startDates)) {
			if (year == minYear && month <= minMonth) {
				month = minMonth;
				m_Spinner.setValue(month);
				if (day <= minDay) {
					day = minDay;
					d_Spinner.setValue(day);
					if (hour <= minHour) {
						hour = minHour;
						h_Spinner.setValue(hour);
						if (minute <= minMinute) {
							minute = minMinute;
							min_Spinner.setValue(minute);
							if (second <= minSecond) {
								second = minSecond;
								s_Spinner.setValue(second);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Reports all six fields, including those of hidden pickers, and does nothing until a listener
	 * is registered; only the picker change handlers call it, so building the picker reports
	 * nothing.
	 */
	private void onDateTimeChanged() {
		if (onDateTimeAll != null) {
			onDateTimeAll.onDateTimeAllChanged(this, year, month, day, hour, minute, second);
		}
	}

	/**
	 * Callback that receives the whole selection, with a 1-based month and a 0..23 hour.
	 */
	public interface OnDateTimeAllChangedListener {

		void onDateTimeAllChanged(DateTimeAllPicker view, int year, int month, int day, int hour, int minute, int second);
	}

	/**
	 * Replaces any earlier listener; passing null stops notifications.
	 */
	public void setOnDateTimeAllChangedListener(OnDateTimeAllChangedListener callback) {
		onDateTimeAll = callback;
	}
}
