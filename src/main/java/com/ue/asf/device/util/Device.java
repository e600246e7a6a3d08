/*
 * Reads device identifiers and the app version through an Android Context. getDeviceId is static
 * and takes its own Context, while the other methods use the one held since construction.
 */
package com.ue.asf.device.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import xsf.util.Log;

public class Device
{
	private Context context;
	
	public Device(Context context)
	{
		this.context = context;
	}
	
	/**
	 * 获取设备唯一ID
	 * @return	设备ID
	 */
	public String getUuid()
	{
		return Settings.Secure.getString(this.context.getContentResolver(),Settings.Secure.ANDROID_ID);
	}

	/**
	 * 获取设备ID
	 */
	public static String getDeviceId(Context context)
	{
	    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    return tm.getDeviceId();
	}
	
	/** 
	 * 获取应用的版本  
	 * @return	应用的版本
	 */
	public float getVersion()
	{
		float version = 0;

		PackageManager packageMgr = this.context.getPackageManager();
		PackageInfo packageInfo;
		try
		{
			packageInfo = packageMgr.getPackageInfo(this.context.getPackageName(), 0);
			// versionCode is divided by 100, so versionCode 123 yields 1.23f; if the package is
			// not found the result stays 0.
			version = packageInfo.versionCode / 100f;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e(e);
		}

		return version;
	}
}
