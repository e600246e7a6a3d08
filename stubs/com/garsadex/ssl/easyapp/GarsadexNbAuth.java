/*
 * STAND-IN for the vendor SSL VPN SDK's second entry point (outside code that no package registry
 * serves; see GarsadexAuth). Only the member this project calls exists: it hands out the one
 * GarsadexAuth session, whose vpnLogout()/vpnQuit() the project calls through it.
 */
package com.garsadex.ssl.easyapp;

import com.garsadex.ssl.GarsadexAuth;

public class GarsadexNbAuth {

	public static GarsadexAuth getInstance_2() {
		return GarsadexAuth.getInstance();
	}
}
