/*
 * STAND-IN for com.baidu.location.BDLocation of the Baidu location SDK (third-party, not
 * available from the package registries used here). Only the members this project calls exist.
 * Each instance is built by this folder's LocationClient stand-in from a platform fix
 * (android.location.Location), so every value is the device's own.
 */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {

	/** locType of a satellite (GPS provider) fix. */
	public static final int TypeGpsLocation = 61;
	/** locType of any other fix (network provider). */
	public static final int TypeNetWorkLocation = 161;

	private final double longitude;
	private final double latitude;
	private final float radius;
	private final int locType;
	private final String time;
	private final float speed;
	private final int satelliteNumber;
	private final float direction;

	BDLocation(Location location) {
		longitude = location.getLongitude();
		latitude = location.getLatitude();
		radius = location.hasAccuracy() ? location.getAccuracy() : 0f;
		locType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
				? TypeGpsLocation : TypeNetWorkLocation;
		time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
		// The platform gives metres per second; the SDK's speed is in km/h.
		speed = location.hasSpeed() ? location.getSpeed() * 3.6f : 0f;
		Bundle extras = location.getExtras();
		satelliteNumber = extras != null ? extras.getInt("satellites", 0) : 0;
		direction = location.hasBearing() ? location.getBearing() : 0f;
	}

	/** WGS-84 longitude in degrees (no conversion to another datum). */
	public double getLongitude() {
		return longitude;
	}

	/** WGS-84 latitude in degrees (no conversion to another datum). */
	public double getLatitude() {
		return latitude;
	}

	/** Accuracy radius in metres, 0 if the platform gave none. */
	public float getRadius() {
		return radius;
	}

	/** TypeGpsLocation for a GPS-provider fix, otherwise TypeNetWorkLocation. */
	public int getLocType() {
		return locType;
	}

	/** Time of the fix, local time, "yyyy-MM-dd HH:mm:ss". */
	public String getTime() {
		return time;
	}

	/** Speed in km/h, 0 if the platform gave none. */
	public float getSpeed() {
		return speed;
	}

	/** Satellites used, when the platform reports it in the fix's extras; otherwise 0. */
	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	/** Always null: the stand-in does no address look-up. */
	public String getAddrStr() {
		return null;
	}

	/** Bearing in degrees, 0 if the platform gave none. */
	public float getDirection() {
		return direction;
	}

	/** Always 0 (operator unknown): the stand-in has no carrier information for a fix. */
	public int getOperators() {
		return 0;
	}
}
