/*
 * Tests whether a host answers within 3 seconds; blank input and lookup or network errors give
 * false.
 */
package com.ue.box.util;

import java.io.IOException;
import java.net.InetAddress;

import xsf.util.StringHelper;

public class NetAccessUtils {

	/**
	 * 服务器(IP或主机名)是否可以访问
	 */
	public static boolean checkIp(String ip) {
		if (StringHelper.isNullOrEmpty(ip)) {
			return false;
		}
		try {
			return InetAddress.getByName(ip).isReachable(3000);
		} catch (IOException e) {
			return false;
		}
	}
}
