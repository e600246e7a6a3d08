/*
 * Holds the default polling interval: 60 * 1000 ms, one minute.
 */
package com.ue.box.hybrid.plugin.pushmessage.utils;

public class Configuration {
	public static long TIME_DATA_REFRESH = 60 * 1000;
}
