/*
 * Fetches a power-schedule command for this device and turns it into scheduled shutdown and boot
 * times. getMessage obtains the reply through getServerMessage, starts the auxiliary service and
 * an update check, and unwraps the reply. onReceived parses the JSON, asks isAction whether it is
 * newer than the last applied command stored under the ACTION_DATA setting, computes both times
 * and hands them to ApkHelper. get and doGet are a separate HTTP GET path that returns a response
 * body as text.
 */
package com.ue.rkpad;

import android.content.Context;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.app.RefreshDataService;
import com.ue.asf.util.APKHelper;
import com.ue.asf.util.JSONHelper;
import com.ue.asf.util.StreamHelper;
import com.ue.box.config.Config;
import com.ue.box.util.ApkHelper;
import com.ue.box.util.DateUtil;
import com.ue.box.util.DeviceUtils;
import com.ue.box.util.SystemUtils;
import com.ue.datasync.util.NetworkUtils;
import com.ue.datasync.util.Utils;
import com.ue.oa.config.Feature;
import com.ue.oa.user.dao.SettingXmlDAO;
import com.ue.oa.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import xsf.util.Log;
import xsf.util.StringHelper;

/**
 * 检察刷新数据
 * 
 */
public class PowerManagerDataService extends RefreshDataService{
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	
	@Override
	protected String getMessage() {
		String msg = getServerMessage(this);//从服务器获取指令信息
		ApkHelper.startAuxiliaryService(this,false);//辅助服务启动
		if(!ApkHelper.IS_RUN_INSTALL){
			APKHelper.update(this, ASFApplication.UPDATA_BASE_URL,null,false);
		}
		if(!Feature.TEST){
			// Outside test mode the reply is treated as a quoted, escaped JSON string: the first
			// and last characters are dropped and every backslash is removed, so "{\"type\":1}"
			// becomes {"type":1}. The length check keeps substring from failing on a one-character
			// reply.
			if(StringHelper.isNotNullAndEmpty(msg)&&msg.length()>1){
				msg = msg.substring(1, msg.length()-1);
				msg = msg.replaceAll("\\\\", "");
			}
		}
		
		return msg;
	}
	
	/**
	 * 获取从服务器的指令信息
	 * @param context 对象
	 */
	private String getServerMessage(Context context) {
		String data_url = "";
		// Without a configured URL the request is made with an empty string; otherwise the
		// [DEVICE_ID] placeholder is replaced by this device's id.
		if (StringHelper.isNotNullAndEmpty(Config.POWER_MANAGER_DATA_URL)) {
			data_url = Config.POWER_MANAGER_DATA_URL;
			data_url = data_url.replace("[DEVICE_ID]", DeviceUtils.getDeviceId(context));
		}
		return NetworkUtils.get(context, data_url);
	}
	
	/**
	 * 调用系统默认服务器
	 * @param method
	 * @return
	 */
	public String get(Context context,String method){
		// The else belongs to the inner if. An empty method or a full URL is fetched as is;
		// anything else is a query string, so "a=1" requests SERVER_BASE_URL + "action?a=1".
		// Without a network the result is null.
		if(NetworkUtils.checkNetwork(context))
			if(StringHelper.isNullOrEmpty(method)|| Utils.isQualifiedUrl(method))
				return doGet(method);
			else
				return doGet(ASFApplication.SERVER_BASE_URL+"action"+"?"+method);
		return null;
	}
	
	
	private String streamToString(InputStream is){
		return StreamHelper.streamToString(is);
	}
	
	/**
	 * doGet
	 * @param url
	 * @return
	 */
	public String doGet(String url) {
		// Returns the body as text, or null after an IllegalStateException or IOException; an
		// opened stream is closed in finally, and close failures are ignored.
		InputStream is = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			httpGet.addHeader("authorization", "YOUR_APP_KEY-Android");
			httpGet.addHeader("Content-Type", "application/xml; charset=utf-8");
			HttpResponse response = httpClient.execute(httpGet);

			HttpEntity resEntity = response.getEntity();
			is = resEntity.getContent();
			return streamToString(is);

		} catch (IllegalStateException e) {
			e.printStackTrace();
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (Exception x) {
				}
		}
		return null;
	}
	
	
	/**
	 * With no stored ACTION_DATA the command is applied. Otherwise a command without actionTime is
	 * rejected, a stored command without actionTime lets it through, and in the remaining case
	 * DateUtil.DateCompare on the stored and new actionTime decides. Parse errors yield false.
	 */
	private boolean isAction(JSONObject cmdObj){
		boolean flag = false;
		String actionTime = JSONHelper.getString(cmdObj, "actionTime", "");
		String actionData = SettingXmlDAO.getInstance(this).getValue("ACTION_DATA");
		try {
			if(StringHelper.isNotNullAndEmpty(actionData)){
				JSONObject lastDataObj = new JSONObject(actionData);
				String lastActionTime = JSONHelper.getString(lastDataObj, "actionTime", "");
				if(StringHelper.isNotNullAndEmpty(actionTime)){
					if(StringHelper.isNotNullAndEmpty(lastActionTime)){
						flag = DateUtil.DateCompare(lastActionTime, actionTime);
					}else
						flag = true;
				}
			}else
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	@Override
	protected void onReceived(String msg) {
		try {
			if(StringHelper.isNotNullAndEmpty(msg)){
				JSONObject cmdObj = new JSONObject(msg);
				int type = JSONHelper.getInt(cmdObj, "type", 0);// 模式 0 指定时间所有可以执行，1指定日期执行一次
				String shutdownTime = JSONHelper.getString(cmdObj, "shutdownTime", "");
				String bootTime = JSONHelper.getString(cmdObj, "bootTime", "");
				JSONHelper.getString(cmdObj, "actionTime", "");
				if(isAction(cmdObj)){
					if(StringHelper.isNotNullAndEmpty(shutdownTime)&&StringHelper.isNotNullAndEmpty(bootTime)){
						Date date = new Date();
						Date bootDate = null;
						Date shutDate = null;
						String shutTime = "";//yyyy-MM-dd 10:20
						String bt = "";//yyyy-MM-dd 10:20
						// Type 0 repeats daily: "-1" as the shutdown time means now, other values
						// are placed on today, and boot falls on tomorrow at bootTime, or on today
						// in test mode.
						if(type == 0){
							if("-1".equals(shutdownTime))
								shutTime = DateUtil.getDate(date, DateUtil.POWER_TIME_PATTERN);
							else
								shutTime = DateUtil.formatTimeToDay(shutdownTime);
							Date today=new Date();  //你要判断日期的Date类型
							Calendar calendar = Calendar.getInstance();
							if(!Feature.TEST){
								calendar.setTime(today);
								calendar.add(Calendar.DATE, 1);
							}
							bt = DateUtil.formatTimeToDay(calendar.getTime(),bootTime);
						}else if(type == 1){
							if("-1".equals(shutdownTime))
								shutTime = DateUtil.getDate(date, DateUtil.POWER_TIME_PATTERN);
							else
								shutTime = shutdownTime;
							bt = bootTime;
						}
						shutDate = DateUtil.convertStringToDate(shutTime, DateUtil.POWER_TIME_PATTERN);
						bootDate = DateUtil.convertStringToDate(bt, DateUtil.POWER_TIME_PATTERN);
						StringBuilder logText = new StringBuilder();
						// The command is stored and the services are started only when DateCompare
						// holds for now versus boot and for shutdown versus boot, so a rejected
						// command leaves the last applied one in place.
						if(DateUtil.DateCompare(date, bootDate)&&DateUtil.DateCompare(shutDate, bootDate)){
							SettingXmlDAO.getInstance(this).setValue("ACTION_DATA", cmdObj.toString());
							ApkHelper.startShutDownService(this, shutDate.getTime(), cmdObj);
							ApkHelper.startBootService(this, bootDate.getTime(),cmdObj);
							logText.append("更新开关机时间\n");
						}else{
							logText.append("开机时间要大于关机时间和当前时间\n");
							SystemUtils.showToastOnUIThread(this, "开机时间要大于关机时间和当前时间");
						}
						logText.append(cmdObj.toString());
						
						LogUtil.printPower(logText.toString());
						
					}
				}
			}
		} catch (Exception e) {
			// Malformed JSON or unparsable dates are logged here, and the command is dropped.
			Log.e(e);
		}
	}
}
