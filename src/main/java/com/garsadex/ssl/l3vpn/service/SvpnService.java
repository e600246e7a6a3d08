/*
 * Android VPN service that hands itself and one VpnService.Builder to the SvpnServiceManager
 * singleton, which starts and stops the tunnel. A start failure ends the service without a restart
 * request, and revocation of VPN permission stops the manager and reports any stop error to the
 * user.
 */
package com.garsadex.ssl.l3vpn.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.VpnService;

import com.garsadex.ssl.service.utils.logger.Log;

@SuppressLint("NewApi")
public class SvpnService extends VpnService {
	private static final String TAG = SvpnService.class.getSimpleName();
	@SuppressLint("NewApi")
	private Builder mBuilder = new VpnService.Builder();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// A START_STICKY service that the system restarts after its process was killed gets a null
		// intent; then nothing is started and no further restart is requested.
		if (null == intent) {
			Log.warn(TAG, "warn onStartCommand intent is null.");
			return START_NOT_STICKY;
		}
		SvpnServiceManager manager = SvpnServiceManager.getInstance();
		manager.setVpnServiceInfo(this, mBuilder);
		try {
			manager.start();
		} catch (ServiceException e) {
			e.printStackTrace();
			return START_NOT_STICKY;
		}
		return START_STICKY;
	}

	@SuppressLint("NewApi")
	@Override
	public void onRevoke() {
		super.onRevoke();
		SvpnServiceManager manager = SvpnServiceManager.getInstance();
		try {
			manager.stop();
		} catch (ServiceException e) {
			manager.notifyUser(e.error(), e.toString());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
