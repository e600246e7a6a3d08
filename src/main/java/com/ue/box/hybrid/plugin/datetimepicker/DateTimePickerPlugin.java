/*
 * Serves the JavaScript "pick" action by validating the requested type and dates and then showing
 * the native picker. Arguments 0 to 3 are the type, default, start and end, each read as a string,
 * with missing entries becoming empty. The picked text returns as success through the stored
 * callback.
 */
package com.ue.box.hybrid.plugin.datetimepicker;

import com.ue.asf.hybrid.Plugin;
import com.ue.box.hybrid.plugin.bdmap.util.Utils;
import com.ue.box.hybrid.plugin.datetimepicker.utils.DateFormatUtils;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

import xsf.util.StringHelper;

public class DateTimePickerPlugin extends Plugin{

	private String date;
	private DateTimePickerManager datePicker = new DateTimePickerManager();
	private DateFormatUtils dateFormatUtils = new DateFormatUtils();
	private CallbackContext callbackContext;
	
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		this.callbackContext = callbackContext;
		// Any other action returns false, which Cordova treats as an unrecognised action.
		if("pick".equals(action)){
			startDateTime(args);
			result = true;
		}else{
			return result;
		}
		return result;
	}
	
	private void startDateTime(JSONArray args) {
		final String dateType = Utils.getString(args, 0);//日期类型
		final String defaultDate = Utils.getString(args, 1);//默认日期
		final String startDate = Utils.getString(args, 2);//起始日期
		final String endDate = Utils.getString(args, 3);//结束日期

		try {
			// Checked in order default, start, end; only the first mismatch is reported, and the
			// picker opens only when all three pass.
			if(!dateFormatUtils.isDateType(dateType, defaultDate)){
				complete(false,"默认日期格式错误" );
			}else  if(!dateFormatUtils.isDateType(dateType, startDate)){
				complete(false,"开始日期格式错误" );
			}else if(!dateFormatUtils.isDateType(dateType, endDate)){
				complete(false,"结束日期格式错误" );
			}else{
				datePicker.pick(cordova.getActivity(), dateType, defaultDate, startDate, endDate, new DateTimePickerManager.ShowDateAndTime() {
					@Override
					public void onDateAndTimeData(String dateTime){
						date = dateTime;
						complete(true, date);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			callbackContext.error("未知错误");
		}
	}
	
	private void complete(boolean result, String date){
		// A null or empty message sends nothing, leaving the JavaScript call unanswered.
		if(callbackContext != null && StringHelper.isNotNullAndEmpty(date)){
			if(result){
				callbackContext.success(date);
			}else{
				callbackContext.error(date);
			}
		}
	}

}
