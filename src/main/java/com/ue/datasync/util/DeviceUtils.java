package com.ue.datasync.util;

import android.content.Context;

import com.ue.asf.device.util.Device;

import xsf.util.StringHelper;

/**
 * 设备相关操作类
 *
 */
public class DeviceUtils {

	/**
	 * 获取设备ID
	 * @param context
	 * @return 获取失败时返回空字符串。
	 */
	public static String getDeviceId(Context context) {
		String deviceId = "";
		if (context != null) {
			Device device = new Device(context);
			// 取得设备的唯一标识字符串，为空时改用UUID
			// 无 READ_PHONE_STATE 权限或 Android 10 以上时会抛出 SecurityException
			try {
				deviceId = Device.getDeviceId(context);
			} catch (SecurityException e) {
				deviceId = null;
			}
			if (StringHelper.isNullOrEmpty(deviceId)) {
				deviceId = device.getUuid();
			}
		}
		return deviceId;
	}
}
