/*
 * STAND-IN for the vendor SSL VPN SDK's helper class (outside code that no package registry
 * serves; see GarsadexAuth). Only the member this project calls exists.
 */
package com.garsadex.ssl.common;

public class VpnCommon {

	/** "a.b.c.d" as a number, a first (a*2^24 + b*2^16 + c*2^8 + d); 0 for text that is not one. */
	public static long ipToLong(String dottedIp) {
		if (dottedIp == null) {
			return 0;
		}
		String[] parts = dottedIp.trim().split("\\.");
		if (parts.length != 4) {
			return 0;
		}
		long ip = 0;
		try {
			for (String part : parts) {
				int b = Integer.parseInt(part);
				if (b < 0 || b > 255) {
					return 0;
				}
				ip = (ip << 8) | b;
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return ip;
	}
}
