/*
 * Shows one of two picker dialogs and passes the text the dialog reports to the caller's
 * ShowDateAndTime. Type "YMDP" opens a paragraph dialog with the default, start and end values.
 * Every other type opens the all-fields dialog, which also receives the type. Each call builds a
 * new dialog and replaces the one held in the field.
 */
package com.ue.box.hybrid.plugin.datetimepicker;

import android.app.AlertDialog;
import android.content.Context;

import com.ue.box.hybrid.plugin.datetimepicker.dialog.DateTimeAllPickerDialog;
import com.ue.box.hybrid.plugin.datetimepicker.dialog.ParagraphPickerDialog;

public class DateTimePickerManager {
	
	private ParagraphPickerDialog paragraphPickerDialog;
	private DateTimeAllPickerDialog dateTimeAllPickerDialog;

	public void pick(Context context,
			String datetype, 
			String defaultdate,  
			String currDate, 
			String finalDate,
			final ShowDateAndTime showDateAndTime){
		// Case and surrounding spaces are ignored here, but the other dialog gets the type
		// untrimmed and compares it case-sensitively, so "ymd" shows the full year-to-second
		// layout; a null type throws.
		if("YMDP".equalsIgnoreCase(datetype.trim())){
			paragraphPickerDialog = new ParagraphPickerDialog(context, defaultdate , currDate, finalDate);
			paragraphPickerDialog.setOnParagraphSetListener(new ParagraphPickerDialog.OnParagraphSetListener() {
				
				@Override
				public void onParagraphSet(AlertDialog dialog, String paragraph) {
					showDateAndTime.onDateAndTimeData(paragraph);
				}
			});
			paragraphPickerDialog.show();
		}else{
			dateTimeAllPickerDialog = new DateTimeAllPickerDialog(context, defaultdate, currDate, finalDate, datetype);
			dateTimeAllPickerDialog.setOnDateTimeAllSetListener(new DateTimeAllPickerDialog.OnDateTimeAllSetListener() {
				
				@Override
				public void onDateTimeAllSet(AlertDialog dialog, String date) {
					showDateAndTime.onDateAndTimeData(date);
				}
			}); 
			dateTimeAllPickerDialog.show();
		}
	}
	
	public interface ShowDateAndTime{
		void onDateAndTimeData(String dateTime);
	}
}
