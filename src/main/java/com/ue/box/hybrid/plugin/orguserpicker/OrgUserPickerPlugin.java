/*
 * Opens an organisation user and department picker screen from a Cordova call and returns the
 * chosen users and departments to the page. For the picker action, execute hands openUserSelect to
 * the thread pool. openUserSelect writes the supplied rows to a temporary file, packs the options
 * from the second argument into the Intent, and starts BreadCrumbBaseActivity for a result.
 * onActivityResult turns the returned lists into JSON and answers through the callbackContext
 * field, so the reply goes to whichever call set that field last.
 */
package com.ue.box.hybrid.plugin.orguserpicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ue.asf.hybrid.Plugin;
import com.ue.asf.util.FileHelper;
import com.ue.asf.util.JSONHelper;
import com.ue.box.hybrid.plugin.orguserpicker.user.activity.BreadCrumbBaseActivity;
import com.ue.box.hybrid.plugin.orguserpicker.user.entity.Department;
import com.ue.box.hybrid.plugin.orguserpicker.user.entity.User;
import com.ue.box.hybrid.plugin.orguserpicker.user.helper.BreadCrumbConstants;
import com.ue.box.hybrid.plugin.orguserpicker.user.helper.FileHelperEx;
import com.ue.box.hybrid.plugin.orguserpicker.user.utils.BreadcrumbUtil;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgUserPickerPlugin extends Plugin {

	private CallbackContext callbackContext;
	private boolean resultState;
	private JSONObject resultData;
	/**
	 * Time of the latest execute, used only for the elapsed-time log at the end of openUserSelect.
	 */
	private long start;
	private JSONArray args;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		start = System.currentTimeMillis();
		this.callbackContext = callbackContext;

		this.resultData = new JSONObject();

		this.args = args;

		if (BreadCrumbConstants.USER_PICK.equals(action)) {
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					openUserSelect(OrgUserPickerPlugin.this.args);
				}
			});

		} else {
			// Any other action replies straight away from the pool with the fresh, empty
			// resultData.
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					complete(resultState, resultData);
				}
			});
		}
		return true;
	}

	private void openUserSelect(JSONArray args) {
		Intent intent = new Intent();
		intent.setClass(cordova.getActivity(), BreadCrumbBaseActivity.class);

		try {
			// 获取参数给下一级界面
			long stepStart = System.currentTimeMillis();
			System.out.println(args);
			// The old temporary file is deleted before writing, so the picker sees only the rows
			// from this call. A first argument that is not a JSON object throws and is caught
			// below.
			FileHelperEx.deleteFile(BreadCrumbConstants.TEMP_DATA_PATH);
			JSONArray dataJson = JSONHelper.getJSONArray(new JSONObject(args.get(0).toString()), "rows");
			
			new java.io.File(BreadCrumbConstants.TEMP_DATA_PATH).getParentFile().mkdirs();
			FileHelper.setFileContent(BreadCrumbConstants.TEMP_DATA_PATH, dataJson.toString());
			
			
			JSONObject argsJson = new JSONObject(args.get(1).toString());

			Bundle bundle = new Bundle();

			// Options from args[1] go into a Bundle, carried as the SELECT_PARAMETER extra, and
			// also directly onto the Intent through BreadcrumbUtil.
			bundle = BreadcrumbUtil.setBundleValue(bundle, argsJson);

			intent = BreadcrumbUtil.setIntentValue(intent, argsJson);

			intent.putExtra(BreadCrumbConstants.SELECT_PARAMETER, bundle);

			long stepEnd = System.currentTimeMillis();
			System.out.println("### BreadCrumbPlugin openUserSelect3 : " + (stepEnd - stepStart) + "ms");
		} catch (Exception e) {
			resultState = false;
			JSONHelper.put(resultData, "message", e.toString());
			e.printStackTrace();
		}

		// onActivityResult does not check request code 200 and handles any returned result.
		cordova.startActivityForResult(this, intent, 200);

		long end = System.currentTimeMillis();
		System.out.println("### BreadCrumbPlugin : " + (end - start) + "ms");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			// The picked lists arrive as Parcelable extras and are stored under "data" as a JSON
			// string, so the page must parse that string again.
			ArrayList<User> userList = intent.getParcelableArrayListExtra(BreadCrumbConstants.RESULT_USER_DATA);
			ArrayList<Department> deptList = intent.getParcelableArrayListExtra(BreadCrumbConstants.RESULT_DEPT_DATA);

			JSONObject dataJson = new JSONObject();
			JSONHelper.put(dataJson, "users", BreadcrumbUtil.listToJson(userList));
			JSONHelper.put(dataJson, "depts", BreadcrumbUtil.listToJson(deptList));

			resultState = true;
			JSONHelper.put(resultData, "message", "success");
			JSONHelper.put(resultData, "data", dataJson.toString());
		} else {
			// Cancelled or backed out: the page is told, with no data.
			resultState = false;
			JSONHelper.put(resultData, "message", "cancel");
		}
		// The callback is sent from the thread pool rather than from the thread that delivered the
		// result.
		cordova.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				complete(resultState, resultData);
			}
		});
	}

	private void complete(boolean result, Object message) {
		if (callbackContext != null) {
			if (result) {
				if (message instanceof JSONObject) {
					callbackContext.success((JSONObject) message);
				} else {
					callbackContext.success((String) message);
				}
			} else {
				if (message instanceof JSONObject) {
					callbackContext.error((JSONObject) message);
				} else {
					callbackContext.error((String) message);
				}
			}
		}
	}
}
