/*
 * Collects device identifiers for logs such as crash reports. getDeviceInfo builds a JSON string
 * with the device id, Android release, model and brand. The device id comes from the ASF Device
 * helper and falls back to ANDROID_ID when that call fails or returns nothing. getICCID reads the
 * SIM serial separately.
 */
package com.ue.oa.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ue.asf.device.util.Device;

import org.json.JSONException;
import org.json.JSONObject;

import xsf.util.StringHelper;

public class DeviceUtils {

	private static String TAG = DeviceUtils.class.getSimpleName();

	/**
	 * 获取设备信息
	 * 
	 * @return
	 */
	public static String getDeviceInfo(Context context) {
		JSONObject json = new JSONObject();
		try {
			// A JSONException stops the remaining puts, so the returned string may hold only the
			// keys added before it.
			json.put("DEVICE_ID", DeviceUtils.getDeviceId(context));
			json.put("VERSION_RELEASE", "Android " + Build.VERSION.RELEASE);
			// 手机型号
			json.put("MODEL", android.os.Build.MODEL);
			// 手机品牌名
			json.put("BRAND", android.os.Build.BRAND);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("Device", json.toString());
		return json.toString();
	}

	/**
	 * 获取设备号，获取不到时使用ANDROID_ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		String id = "";
		try {
			id = Device.getDeviceId(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both an exception from Device.getDeviceId and an empty result lead to the ANDROID_ID
		// fallback, which itself yields an empty string for a null context.
		if (StringHelper.isNullOrEmpty(id)) {
			id = getAndroidId(context);
			Log.e(TAG, "device android id:" + id);
		} else {
			Log.i(TAG, "phone device id:" + id);
		}
		return id;
	}

	/**
	 * 获取ANDROID_ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		String androidId = "";
		if (context != null) {
			try {
				androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return androidId;
	}

	/**
	 * 用于获取sim卡的唯一标识：ICCID
	 * 
	 * @param context
	 * @return
	 */
	public static String getICCID(Context context) {
		String iccid = "";
		if (context != null) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
			try {
				iccid = tm.getSimSerialNumber(); // 获取SIM卡唯一标识ICCID
			} catch (SecurityException e) {
				// Without the privileged phone permission (Android 10 and later) the result stays "".
				e.printStackTrace();
			}
		} else {
			Log.i(TAG, "DeviceUtils.getICCID() context is null");
		}
		Log.i(TAG, "iccid=" + iccid);
		return iccid;
	}

}
