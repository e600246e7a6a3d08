/*
 * STAND-IN for the callback interface of the vendor SSL VPN SDK (outside code that no package
 * registry serves; see GarsadexAuth). Only the members this project implements exist.
 */
package com.garsadex.ssl;

public interface IVpnDelegate {

	/** A step's result (GarsadexAuth.RESULT_*) and, after a sign-in, the next sign-in type (17: none). */
	void vpnCallback(int vpnResult, int authType);

	/** Relogin start (status 0) and end (status 1, with its result). */
	void reloginCallback(int status, int result);

	void vpnRndCodeCallback(byte[] rndCode);
}
