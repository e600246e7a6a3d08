/*
 * STAND-IN for the vendor SSL VPN SDK's L3VPN (whole-device tunnel) manager (outside code that no
 * package registry serves). Only the members the project's SvpnService calls exist. It is not the
 * SDK and opens no tunnel: the stand-in sign-in (com.garsadex.ssl.GarsadexAuth) works in
 * application mode only (getModuleUsed() == 1), so the L3VPN is never asked for. start() and stop()
 * only keep the service's state and refuse to run without a service handed in.
 */
package com.garsadex.ssl.l3vpn.service;

import android.net.VpnService;

import com.garsadex.ssl.service.utils.logger.Log;

public class SvpnServiceManager {

	private static final String TAG = "SvpnServiceManager";

	public static final int ERROR_NO_SERVICE = 1;

	private static SvpnServiceManager instance;

	private VpnService service;
	private boolean running;

	public static synchronized SvpnServiceManager getInstance() {
		if (instance == null) {
			instance = new SvpnServiceManager();
		}
		return instance;
	}

	public void setVpnServiceInfo(VpnService service, VpnService.Builder builder) {
		this.service = service;
	}

	public void start() throws ServiceException {
		if (service == null) {
			throw new ServiceException(ERROR_NO_SERVICE, "no VpnService");
		}
		running = true;
		Log.warn(TAG, "L3VPN started (stand-in: no tunnel)");
	}

	public void stop() throws ServiceException {
		if (!running) {
			throw new ServiceException(ERROR_NO_SERVICE, "L3VPN not running");
		}
		running = false;
	}

	public void notifyUser(int error, String message) {
		Log.warn(TAG, "L3VPN error " + error + ": " + message);
	}
}
