/*
 * Registers a listener for GPS fixes with the system LocationManager and keeps one stored fix in
 * static fields that every instance shares. Building an instance starts updates at once, and
 * destroy stops them. The instance getters read the shared statics, which change only through
 * initLocation. Updates sent to the listener leave the statics alone unless the listener calls
 * initLocation.
 */
package com.ue.asf.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * GPS定位:向系统的LocationManager请求GPS位置更新,最近一次的位置存于静态变量。
 * MIN_TIME / MIN_DISTANCE 可由配置文件设置(LocationUtil.MIN_TIME=...)。
 */
public class LocationUtil {
	/* 位置更新的最小间隔(毫秒) */
	public static long MIN_TIME = 1000;
	/* 位置更新的最小距离(米) */
	public static float MIN_DISTANCE = 0;

	/**
	 * Static and volatile, so a fix written on one thread is seen by getters on another; until the
	 * first initLocation call all four read 0.
	 */
	private static volatile double longitude;
	private static volatile double latitude;
	private static volatile double altitude;
	private static volatile long timestamp;

	private LocationManager locationManager;
	private LocationListener listener;

	public LocationUtil(Context context, LocationListener listener) {
		this.listener = listener;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// MIN_TIME and MIN_DISTANCE are read here, so a later change to them applies only on the
		// next requestLocationUpdates call.
		requestLocationUpdates();
	}

	/* 保存位置信息 */
	public static void initLocation(Location location) {
		longitude = location.getLongitude();
		latitude = location.getLatitude();
		altitude = location.getAltitude();
		timestamp = location.getTime();
	}

	/* 请求GPS位置更新,更新在主线程回调 */
	public void requestLocationUpdates() {
		// Passing the main Looper lets this be called from a thread that has no Looper.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, listener,
				Looper.getMainLooper());
	}

	public boolean providerEnabled() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/* 读取GPS最近一次的位置,没有则返回false */
	public boolean getLastKnownLocation() {
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			return false;
		}
		initLocation(location);
		return true;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/* 停止位置更新 */
	public void destroy() {
		locationManager.removeUpdates(listener);
	}
}
