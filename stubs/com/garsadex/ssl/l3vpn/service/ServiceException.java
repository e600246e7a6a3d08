/*
 * STAND-IN for the vendor SSL VPN SDK's L3VPN service error (outside code that no package registry
 * serves; see SvpnServiceManager). Only the members this project calls exist.
 */
package com.garsadex.ssl.l3vpn.service;

public class ServiceException extends Exception {

	private final int error;

	public ServiceException(int error, String message) {
		super(message);
		this.error = error;
	}

	public int error() {
		return error;
	}
}
