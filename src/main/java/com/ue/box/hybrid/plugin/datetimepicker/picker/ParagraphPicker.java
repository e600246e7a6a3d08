/*
 * A FrameLayout with four NumberPicker columns: year, month, day, and a paragraph column showing
 * 上午, 下午 and 晚上. Optional start and end strings bound the selection. initSpinner parses the
 * initial, start and end strings into int fields, inflates the layout and configures each column.
 * Each column's change listener updates the shared year, month, day and pra fields, passes changes
 * up to the higher columns through CascadeDateUtils, resets the day column's maximum, applies
 * boundaryDate and reports through onParagraphChanged. The fields and the spinner values are kept
 * in step by hand, so any path that changes one must also set the other.
 */
package com.ue.box.hybrid.plugin.datetimepicker.picker;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.mitara.gd_dx_teacher.R;
import com.ue.box.hybrid.plugin.datetimepicker.helper.Constants;
import com.ue.box.hybrid.plugin.datetimepicker.utils.CascadeDateUtils;
import com.ue.box.hybrid.plugin.datetimepicker.utils.DateFormatUtils;

import java.util.Calendar;

import xsf.util.StringHelper;

//上下午，上中下午，上中晚时间
public class ParagraphPicker extends FrameLayout {
    /**
     * All four are assigned in initSpinner, and the listeners read their values directly.
     */
    private NumberPicker y_Spinner, m_Spinner, d_Spinner, pra_Spinner;
    private Context contexts;
    private String format = Constants.PATTEN_DATE_PARAGRAPH;
    private OnParagraphChangedListener onParagraph;
    /**
     * Indexed by pra and by the paragraph column's value. Its order must match the hour split:
     * index 0 for hours 1–12, 1 for 13–19, and 2 otherwise.
     */
    private String[] paragraphNames = new String[]{"上午", "下午", "晚上"};
    /**
     * pra is the paragraph index 0–2. maxPra and minPra hold the same index for the end and start
     * dates.
     */
    private int year, month, day, hour, pra = 0, maxPra = 0, minPra = 0;// 系统当前日期
    /**
     * These are bounds parsed from the end and start strings. endMaxDay is the day column's
     * current maximum, taken from daysInMonth.
     */
    private int maxYear, minYear, maxMonth, minMonth, maxDay, minDay,
            maxHour, minHour, endMaxDay;// 系统最大最小日期
    private String startDates, dates, endDates;
    private Calendar calendar;
    private DateFormatUtils dateFormatUtil;
    private CascadeDateUtils cascade = new CascadeDateUtils();

    public ParagraphPicker(Context context) {
        super(context);
        // With empty strings the picker starts at the current time, uses years 1950–2100 and
        // applies no bound clamping.
        initSpinner(context, "", "", "");
    }

    public ParagraphPicker(Context context, String date, String startDate,
                           String endDate) {
        super(context);
        initSpinner(context, date, startDate, endDate);
    }

    private void initSpinner(Context context, String date, String startDate,
                             String endDate) {
        dateFormatUtil = new DateFormatUtils();
        contexts = context;
        // Empty arguments leave the string fields null, and every later check treats null as
        // absent.
        if (StringHelper.isNotNullAndEmpty(date)) {
            dates = date;
        }

        if (StringHelper.isNotNullAndEmpty(startDate)) {
            startDates = startDate;
        }

        if (StringHelper.isNotNullAndEmpty(endDate)) {
            endDates = endDate;
        }

        // Without a date the current time is used. Hour 0 falls into 晚上, the same as hours 20–23.
        if (StringHelper.isNullOrEmpty(dates)) {
            // 获取当前的日期帧
            calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (0 < hour && hour <= 12) {
                pra = 0;
            } else if (12 < hour && hour <= 19) {
                pra = 1;
            } else {
                pra = 2;
            }
        } else {
            parseDate();
        }

        // Start and end are parsed before the year range below, which sets minYear and maxYear
        // again.
        if (StringHelper.isNotNullAndEmpty(startDates)) {
            parseStartDate();
        }

        if (StringHelper.isNotNullAndEmpty(endDates)) {
            parseEndDate();
        }

        // With a root given, inflate attaches the layout to this FrameLayout and returns it, so
        // the findViewById calls search inside it.
        View view = inflate(contexts, R.layout.datetimepicker_paragraph, this);

        // 初始化年
        y_Spinner = (NumberPicker) view.findViewById(R.id.y_picker);
        // Each missing bound falls back to 1950 or 2100. For example, only an end date "2030-01-01
        // 08" gives the range 1950–2030.
        if (StringHelper.isNullOrEmpty(startDates)
                && StringHelper.isNullOrEmpty(endDates)) {
            minYear = Constants.DEFAULT_DATE_MIN;
            maxYear = Constants.DEFAULT_DATE_MAX;
        } else if (!StringHelper.isNullOrEmpty(startDates)
                && !StringHelper.isNullOrEmpty(endDates)) {
            minYear = Integer.parseInt(dateFormatUtil.year(format, startDates));
            maxYear = Integer.parseInt(dateFormatUtil.year(format, endDates));
        } else if (StringHelper.isNotNullAndEmpty(startDates)) {
            minYear = Integer.parseInt(dateFormatUtil.year(format, startDates));
            maxYear = Constants.DEFAULT_DATE_MAX;
        } else if (StringHelper.isNotNullAndEmpty(endDates)) {
            maxYear = Integer.parseInt(dateFormatUtil.year(format, endDates));
            minYear = Constants.DEFAULT_DATE_MIN;
        }
        y_Spinner.setMaxValue(maxYear);
        y_Spinner.setMinValue(minYear);
        y_Spinner.setValue(year);
        y_Spinner.setOnValueChangedListener(onyearChangedListener);

        // 初始化月
        m_Spinner = (NumberPicker) view.findViewById(R.id.m_picker);
        m_Spinner.setMaxValue(12);
        m_Spinner.setMinValue(1);
        m_Spinner.setValue(month);
        m_Spinner.setOnValueChangedListener(onmonthChangedListener);
        // Pads single digits, so 7 shows as 07 while the stored value stays 7.
        m_Spinner.setFormatter(new NumberPicker.Formatter() {

            @Override
            public String format(int value) {
                return value < 10 ? "0" + value : String.valueOf(value);
            }
        });

        // 初始化日
        d_Spinner = (NumberPicker) view.findViewById(R.id.d_picker);
        // The daysInMonth result for the current year and month is the number of selectable days.
        endMaxDay = cascade.daysInMonth(year, month);
        d_Spinner.setMaxValue(endMaxDay);
        d_Spinner.setMinValue(1);
        d_Spinner.setValue(day);
        d_Spinner.setOnValueChangedListener(ondayChangedListener);
        d_Spinner.setFormatter(new NumberPicker.Formatter() {

            @Override
            public String format(int value) {
                return value < 10 ? "0" + value : String.valueOf(value);
            }
        });


        // 初始化上下午
        pra_Spinner = (NumberPicker) view.findViewById(R.id.pra_picker);
        // Displayed values are set before the range; NumberPicker needs the label array to cover
        // every value, so the range is 0 to paragraphNames.length - 1, that is 0 to 2.
        pra_Spinner.setDisplayedValues(paragraphNames);
        pra_Spinner.setMinValue(0);
        pra_Spinner.setMaxValue(paragraphNames.length - 1);
        //设置当前值
        pra_Spinner.setValue(pra);
        pra_Spinner.setOnValueChangedListener(onPraChangedListener);
    }

    /**
     * A part that is not a number makes Integer.parseInt throw. Nothing here catches it, so the
     * constructor fails.
     */
    private void parseDate() {
        DateFormatUtils dateFormatUtil = new DateFormatUtils();

        year = Integer.parseInt(dateFormatUtil.year(format, dates));
        month = Integer.parseInt(dateFormatUtil.month(format, dates));
        day = Integer.parseInt(dateFormatUtil.day(format, dates));
        hour = Integer.parseInt(dateFormatUtil.hour(format, dates));

        if (0 < hour && hour <= 12) {
            pra = 0;
        } else if (12 < hour && hour <= 19) {
            pra = 1;
        } else {
            pra = 2;
        }
    }

    /**
     * Fills the upper bound. For example, "2024-06-15 14" gives maxYear 2024, maxMonth 6, maxDay
     * 15 and maxPra 1.
     */
    private void parseEndDate() {
        DateFormatUtils dateFormatUtil = new DateFormatUtils();
        maxYear = Integer.parseInt(dateFormatUtil.year(format, endDates));
        maxMonth = Integer.parseInt(dateFormatUtil.month(format, endDates));
        maxDay = Integer.parseInt(dateFormatUtil.day(format, endDates));
        maxHour = Integer.parseInt(dateFormatUtil.hour(format, endDates));

        if (0 < maxHour && maxHour <= 12) {
            maxPra = 0;
        } else if (12 < maxHour && maxHour <= 19) {
            maxPra = 1;
        } else {
            maxPra = 2;
        }
    }

    /**
     * Mirrors parseEndDate for the lower bound. The same hour split sets minPra.
     */
    private void parseStartDate() {
        DateFormatUtils dateFormatUtil = new DateFormatUtils();
        minYear = Integer.parseInt(dateFormatUtil.year(format, startDates));
        minMonth = Integer.parseInt(dateFormatUtil.month(format, startDates));
        minDay = Integer.parseInt(dateFormatUtil.day(format, startDates));
        minHour = Integer.parseInt(dateFormatUtil.hour(format, startDates));
        if (0 < minHour && minHour <= 12) {
            minPra = 0;
        } else if (12 < minHour && minHour <= 19) {
            minPra = 1;
        } else {
            minPra = 2;
        }
    }

    /**
     * Clamps the selection to the bounds one column at a time, and each column is checked only
     * when the column above sits at its bound. With end "2024-06-15 14", a selection of 2024-08-20
     * 晚上 goes to month 6, then day 15, then pra 1, giving 2024-06-15 下午. It writes both the fields
     * and the spinners.
     */
    private void boundaryDate() {
        if (StringHelper.isNotNullAndEmpty(endDates) && year == maxYear) {
            if (month >= maxMonth) {
                month = maxMonth;
                m_Spinner.setValue(month);
                if (day >= maxDay) {
                    day = maxDay;
                    d_Spinner.setValue(day);
                    if (pra >= maxPra) {
                        pra = maxPra;
                        pra_Spinner.setValue(pra);
                    }
                }
            }
        }

        // The lower-bound mirror. With start "2020-03-10 09" (minPra 0), a selection of 2020-01-05
        // 下午 becomes 2020-03-10, and 下午 stays because 1 is above 0.
        if (StringHelper.isNotNullAndEmpty(startDates) && year == minYear) {
            if (month <= minMonth) {
                month = minMonth;
                m_Spinner.setValue(month);
                if (day <= minDay) {
                    day = minDay;
                    d_Spinner.setValue(day);
                    if (pra <= minPra) {
                        pra = minPra;
                        pra_Spinner.setValue(pra);
                    }
                }
            }
        }

    }


    /**
     * Reads the spinner rather than newVal. The day maximum is recomputed because the month's
     * length may change with the year.
     */
    private NumberPicker.OnValueChangeListener onyearChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker view, int oldVal, int newVal) {
            year = y_Spinner.getValue();
            endMaxDay = cascade.daysInMonth(year, month);
            d_Spinner.setMaxValue(endMaxDay);
            boundaryDate();
            onParagraphChanged();
        }
    };

    /**
     * The old and new month values and the 1–12 range go to cascadeDate together with year. That
     * result, passed through controlInt with minYear and maxYear, becomes the new year.
     */
    private NumberPicker.OnValueChangeListener onmonthChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            month = m_Spinner.getValue();
            year = cascade.controlInt(minYear, maxYear, cascade
                    .cascadeDate(oldVal, newVal, year, 1, 12));
            y_Spinner.setValue(year);

            endMaxDay = cascade.daysInMonth(year, month);
            d_Spinner.setMaxValue(endMaxDay);
            boundaryDate();
            onParagraphChanged();

        }
    };

    /**
     * The same chain runs over two levels: the day change feeds month, then the month change feeds
     * year. oldMonth is saved before month is overwritten, so the year step sees both the old and
     * the new month.
     */
    private NumberPicker.OnValueChangeListener ondayChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            day = d_Spinner.getValue();
            int oldMonth = month;
            month = cascade.controlInt(1, 12, cascade.cascadeDate(oldVal,
                    newVal, month, 1, endMaxDay));
            year = cascade.controlInt(minYear, maxYear, cascade.cascadeDate(
                    oldMonth, month, year, 1, 12));
            m_Spinner.setValue(month);
            y_Spinner.setValue(year);
            // Recomputed only after year and month may both have moved, so the maximum matches the
            // final month.
            endMaxDay = cascade.daysInMonth(year, month);
            d_Spinner.setMaxValue(endMaxDay);
            boundaryDate();
            onParagraphChanged();
        }
    };

    /**
     * The chain runs over three levels, starting from the paragraph's old and new index with the
     * range 0–23. It then feeds day, month and year, and each step's old value is saved before it
     * is overwritten.
     */
    private NumberPicker.OnValueChangeListener onPraChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            int oldDay = day;
            day = cascade.controlInt(1, endMaxDay, cascade.cascadeDate(oldVal,
                    newVal, day, 0, 23));
            int oldMonth = month;
            month = cascade.controlInt(1, 12, cascade.cascadeDate(oldDay, day,
                    month, 1, endMaxDay));
            year = cascade.controlInt(minYear, maxYear, cascade.cascadeDate(
                    oldMonth, month, year, 1, 12));

            d_Spinner.setValue(day);
            m_Spinner.setValue(month);
            y_Spinner.setValue(year);
            endMaxDay = cascade.daysInMonth(year, month);
            d_Spinner.setMaxValue(endMaxDay);
            // pra is assigned only after the chain, so boundaryDate compares the new paragraph
            // with the bounds.
            pra = newVal;
            boundaryDate();
            onParagraphChanged();

        }
    };

    /**
     * 通知監聽對象所選日期已改變
     */
    private void onParagraphChanged() {
        // The label is read from the spinner rather than from pra, so a value that boundaryDate
        // clamped is what gets reported.
        if (onParagraph != null) {
            onParagraph.onParagraphChanged(this, year, month, day, paragraphNames[pra_Spinner.getValue()]);
        }
    }

    /**
     * Called after each column change with month 1–12 and one of the three paragraph labels.
     */
    public interface OnParagraphChangedListener {
        void onParagraphChanged(ParagraphPicker picker, int year, int month,
                                int day, String pra);
    }

    /**
     * 供外部引用本類時設置接口監聽對象
     *
     * @param callback
     */
    public void setOnParagraphChangedListener(OnParagraphChangedListener callback) {
        onParagraph = callback;
    }
}
