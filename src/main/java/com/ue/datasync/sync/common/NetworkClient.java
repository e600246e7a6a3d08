/*
 * Builds and sends the sync requests to the server through NetworkUtils. The download calls append
 * "&type=" plus an action name to DOWNLOAD_URL and send the user, device and organization IDs. The
 * upload call posts one SyncItem. The retrieve calls pass the last sync time from SyncSettingDAO.
 * The database-update calls fetch files relative to ASFApplication.UPDATA_BASE_URL.
 */
package com.ue.datasync.sync.common;

import android.content.Context;

import com.ue.asf.app.ASFApplication;
import com.ue.box.app.BoxApplication;
import com.ue.datasync.dao.SyncSettingDAO;
import com.ue.datasync.entity.SyncItem;
import com.ue.datasync.util.DeviceUtils;
import com.ue.datasync.util.NetworkUtils;
import com.ue.oa.util.LogUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import xsf.Result;
import xsf.Value;
import xsf.util.DateHelper;

/**
 * 主要实现网络访问封装
 * 
 */
public class NetworkClient {	
	
	/**
	 * With the defaults the URL is "appBaseAction=1&syncAction=download&type=getTaskCount".
	 */
	public static int getTaskCount(Context context) {
		String taskCountUrl = Constants.DOWNLOAD_URL + "&"
				+ Constants.DOWNLOAD_ACTION_KEY + "="
				+ Constants.ACTION_GET_TASK_COUNT;
			
		Map<String, String> params = new HashMap<String, String>();
		params.put("USER_ID", ASFApplication.USER_ID);
		params.put("DEVICE_ID", DeviceUtils.getDeviceId(context));
		params.put("ORG_ID", BoxApplication.ORGANIZE_ID);
		String content = NetworkUtils.submitContent(context, taskCountUrl, params);		
		int count = 0;
		try {
			// Cuts everything from the last newline on, so "3\n" becomes "3" and yields 3. Any
			// exception here, including one from a null response, leaves count at 0.
			if (content.lastIndexOf("\n") > -1) {
				content = content.substring(0, content.lastIndexOf("\n"));  
			}			
			count = Value.getInt(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 *  获取服务器业务数据
	 * @param context 
	 * @param num 
	 * @return
	 */
	public static String getTasks(Context context, int num) {
		String taskContentUrl = Constants.DOWNLOAD_URL + "&"
				+ Constants.DOWNLOAD_ACTION_KEY + "="
				+ Constants.ACTION_GET_TASKS;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("USER_ID", ASFApplication.USER_ID);
		params.put("DEVICE_ID", DeviceUtils.getDeviceId(context));
		// The requested number of tasks is sent as text; for example, 2 becomes "2".
		params.put("NUMS",  "" + num);
		params.put("ORG_ID", BoxApplication.ORGANIZE_ID);
		return NetworkUtils.submitContent(context, taskContentUrl, params);
	}

	/**
	 *  完成任务后提交服务器状态
	 *  
	 * @param context 
	 * @param taskId 任务IDs，多个使用逗号分隔
	 * @return
	 */
	public static Result completeTasks(Context context, String taskId) {
		String taskCompleteUrl = Constants.DOWNLOAD_URL + "&" + Constants.DOWNLOAD_ACTION_KEY + "=" + Constants.ACTION_COMPLETE_TASKS;
		Map<String, String> params = new HashMap<String, String>();
		params.put("USER_ID", ASFApplication.USER_ID);
		params.put("DEVICE_ID", DeviceUtils.getDeviceId(context));
		// Several task IDs go in one comma-separated string, sent unchanged as TASKIDS.
		params.put("TASKIDS", taskId);
		params.put("ORG_ID", BoxApplication.ORGANIZE_ID);
		return NetworkUtils.submit(context, taskCompleteUrl, params);
	}
	
	/**
	 * 根据同步记录执行数据上传
	 * @param item
	 * @return Result
	 */
	public static Result doUploadSync(Context context, SyncItem item) {
		Map<String, String> params = new HashMap<String, String>();
		// The user and device IDs come from the record itself, not from the current session.
		params.put("ID", item.getId());		
		params.put("USER_ID", item.getUserId());		
		params.put("DEVICE_ID", item.getDeviceId());
		params.put("OPERATION", item.getOperation());	
		params.put("ORG_ID", BoxApplication.ORGANIZE_ID);
		// The record's sync text is wrapped in a Root element before it is posted to UPLOAD_URL.
		params.put("SYNC_INFO", "<Root>" + item.getSyncInfo()+ "</Root>");
		return NetworkUtils.submit(context, Constants.UPLOAD_URL, params);
	}

	/**
	 * 根据上次同步时间获取同步数据
	 * @return String
	 */
	public static String retrieveData(Context context) {
		SyncSettingDAO settingDAO = new SyncSettingDAO(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("USER_ID", ASFApplication.USER_ID);		
		params.put("DEVICE_ID", DeviceUtils.getDeviceId(context));
		// Sends the stored last sync time as TIMESTAMP, so the server can return only newer data.
		params.put("TIMESTAMP", settingDAO.getLastSyncTime());
		params.put("ORG_ID", BoxApplication.ORGANIZE_ID);
		return NetworkUtils.submitContent(context, Constants.RETRIEVE_URL, params);
	}
	
	/**
	 * 获取离线消息不保存时间戳
	 * @param context
	 * @return
	 */
	public static String retrieveChatData(Context context) {
		SyncSettingDAO settingDAO = new SyncSettingDAO(context);
		String action = Constants.RETRIEVE_URL;	
		// Appends two path segments to RETRIEVE_URL: the last sync time and the current time, both
		// in epoch milliseconds. The first is 0 when the stored time does not parse, giving for
		// example ".../0/1700000000000". Nothing is written back to the settings.
		Date date = DateHelper.parse(settingDAO.getLastSyncTime());
		long timeStamp = 0;
		if(date != null){
			timeStamp = date.getTime();
		}
		long time = new Date().getTime();
		action += "/" + timeStamp +"/" +time;
		String result = NetworkUtils.get(context, action);	
		LogUtil.printLog(result);
		return result;
	}

	/**
	 * 获取更新数据库配置信息,采用GET方法模式获取
	 * @param context
	 * @return
	 */
	public static String getDatabaseUpdateString(Context context) {
		// A plain concatenation: with the default setting this is the base URL followed directly
		// by "database.xml", so the base must end with any separator it needs.
		String url = ASFApplication.UPDATA_BASE_URL + Constants.DATABASE_UPDATE_URL;		
		return NetworkUtils.get(context, url);
	}
	
	/**
	 * 获取更新数据库版本信息,采用GET方法模式获取
	 * @param context
	 * @return
	 */
	public static String getDatabaseVersion(Context context) {
		String url = ASFApplication.UPDATA_BASE_URL + Constants.DATABASE_VERSION_URL;		
		return NetworkUtils.get(context, url);
	}
}
