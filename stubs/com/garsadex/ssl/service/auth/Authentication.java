/*
 * STAND-IN for the vendor SSL VPN SDK's base of one sign-in kind (outside code that no package
 * registry serves; see com.garsadex.ssl.GarsadexAuth). Only the members the project's subclass
 * (DKeyAuth) uses exist. The SDK itself runs such a sign-in; this stand-in has no caller of
 * doRequestAuth.
 */
package com.garsadex.ssl.service.auth;

import android.os.Bundle;

public abstract class Authentication {

	protected final int authType;

	public Authentication(int authType) {
		this.authType = authType;
	}

	/** Sends the sign-in data to the gateway at url; returns the gateway's answer. */
	protected abstract String doRequestAuth(String url, Bundle auth);

	/** Query string that names the sign-in kind, added after the sign-in path. */
	protected String getUrlSuffix() {
		return "?type=" + authType;
	}
}
