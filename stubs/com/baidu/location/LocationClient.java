/*
 * STAND-IN for com.baidu.location.LocationClient of the Baidu location SDK (third-party, not
 * available from the package registries used here). Only the members this project calls exist.
 * It is not the SDK: it hands the work to the platform's android.location.LocationManager.
 * start() asks the GPS and network providers (as far as the device has them) for updates every
 * scan span; each platform fix becomes a BDLocation for the registered listeners; stop() removes
 * the updates. Without location permission, or with no provider, nothing is delivered.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private static final String TAG = "LocationClient";

	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	private final LocationListener platformListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// A fix already queued when stop() ran is dropped.
			if (!started || location == null) {
				return;
			}
			BDLocation bdLocation = new BDLocation(location);
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(bdLocation);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Does nothing while already started. Fixes arrive on the main thread. */
	public synchronized void start() {
		if (started || manager == null) {
			return;
		}
		long minTime = Math.max(option.scanSpan, 0);
		List<String> present = manager.getAllProviders();
		// Hight_Accuracy (the only mode) uses satellite and network fixes.
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			if (present == null || !present.contains(provider)) {
				continue;
			}
			try {
				manager.requestLocationUpdates(provider, minTime, 0f, platformListener, Looper.getMainLooper());
				started = true;
			} catch (SecurityException e) {
				Log.w(TAG, "no permission for " + provider + " location", e);
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "cannot use " + provider + " location", e);
			}
		}
	}

	public synchronized void stop() {
		if (!started) {
			return;
		}
		started = false;
		manager.removeUpdates(platformListener);
	}
}
