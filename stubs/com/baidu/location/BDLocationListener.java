/*
 * STAND-IN for com.baidu.location.BDLocationListener of the Baidu location SDK (third-party, not
 * available from the package registries used here). Only the member this project calls exists.
 * Fixes come from this folder's LocationClient stand-in, i.e. from the platform's LocationManager.
 */
package com.baidu.location;

public interface BDLocationListener {

	/** Called on the main thread with each fix while the client is started. */
	void onReceiveLocation(BDLocation location);
}
