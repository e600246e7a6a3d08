/*
 * Polls the server for push messages and turns new ones into notifications. Each start command,
 * sent by the repeating alarm, runs item on TaskPoolExecutor. Its doing method fetches
 * PUSH_MESSAGE_URL plus the saved action path, and update logs the reply and passes it to
 * onReceived. onReceived compares the reply's messageId with the last one saved in XmlUtils, so
 * the same batch is shown only once. It posts one notification per row that has both a title and
 * content.
 */
package com.ue.box.hybrid.plugin.pushmessage.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ue.asf.ID;
import com.ue.asf.Value;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.task.TaskItem;
import com.ue.asf.task.executor.TaskPoolExecutor;
import com.ue.asf.util.JSONHelper;
import com.ue.box.app.BoxApplication;
import com.ue.box.util.AppBadgerHelper;
import com.ue.datasync.util.NetworkUtils;
import com.ue.oa.config.Feature;
import com.ue.oa.util.LogUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import xsf.Result;
import xsf.util.StringHelper;

public class RefreshDataService extends com.ue.asf.app.RefreshDataService {

	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	@Override
	public void onCreate() {
		Log.e("onCreate", "onCreate");
		super.onCreate();
	}
	@Override
	protected String getMessage() {
		String url = BoxApplication.PUSH_MESSAGE_URL + XmlUtils.getInstance(ASFApplication.self).getMessageAction();
		String msg = getServerMessage(this, url);
		Log.e("getMessage", msg);
		return msg;
	}

	@Override
	protected void startCommand(Intent intent, int flags, int startId) {
		TaskPoolExecutor.getInstance().execute(item);
	}
	
	TaskItem item = new TaskItem() {
		// Computed once, when the service object is created, so it uses the action path saved at
		// that time.
		String url = BoxApplication.PUSH_MESSAGE_URL + XmlUtils.getInstance(ASFApplication.self).getMessageAction();
		String msg = "";
		
		@Override
		public void update(Result result) {
			String content = "推送地址：" + url + "\n";
			LogUtil.printPushMeessage(content + "推送结果：" + msg);
			onReceived(msg);
		}
		
		@Override
		public void doing() {
			msg = getServerMessage(RefreshDataService.this, url);
		}
	};
	
	/**
	 * 频繁调用
	 */
	private String getServerMessage(Context context, String url) {
		Log.e("getServerMessage_url", url);
		String message = NetworkUtils.get(context, url);
		Log.e("getServerMessage", message);
		return message;
	}
	
	@Override
	protected void onReceived(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			String remindId = JSONHelper.getString(obj, "messageId", "");
			int badgerNum = JSONHelper.getInt(obj, "num");
			String messageId = XmlUtils.getInstance(ASFApplication.self).getMessageId();
			// Proceeds only for a non-empty id that differs from the stored one. If the stored id
			// is "7", a reply of "7" does nothing, while a reply of "8" saves "8" and notifies.
			if (StringHelper.isNotNullAndEmpty(remindId) && !messageId.equals(remindId)) {
				XmlUtils.getInstance(ASFApplication.self).saveMessageId(remindId);
				
				JSONArray array = JSONHelper.getJSONArray(obj, "rows");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = JSONHelper.getJSONObject(array, i);
					String title = JSONHelper.getString(item, "title", "");
					String content = JSONHelper.getString(item, "content", "");
					String action = JSONHelper.getString(item, "action", "");
					// type becomes the notification id, so two rows with the same type leave one
					// notification. Without a type, the id comes from ID.get6bID.
					int type = JSONHelper.getInt(item, "type", Value.getInt(ID.get6bID()));

					HashMap<String, Object> map = new HashMap<String, Object>();
					// The URL extra is what NotificationClickReceiver requests when the
					// notification is tapped.
					if(StringHelper.isNotNullAndEmpty(action)) {
						map.put("URL", action);
					}
					if(StringHelper.isNotNullAndEmpty(title) && StringHelper.isNotNullAndEmpty(content)) {
						NotificationUtils.notify(this, ASFApplication.LOGO_RESID, type, title, content, NotificationClickReceiver.class, map);
					}
				}

				// The badge grows by num only when a new messageId arrives.
				if(Feature.FEATURE_SHOW_HOME_BADGER) {
					AppBadgerHelper.getInstance(this).addChatBadgerCount(badgerNum);
				}

			}
		} catch (Exception e) {
			// Any exception, such as unparseable JSON, is printed and dropped. If it is thrown
			// inside the rows loop, the new messageId is already saved.
			e.printStackTrace();
		}
	}
	
}
