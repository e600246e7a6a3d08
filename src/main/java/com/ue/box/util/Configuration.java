/*
 * Holds the configuration file name in a reassignable static field.
 */
package com.ue.box.util;

public class Configuration {
	/**
	 * SD卡上的配置文件名, 存在时优先于assets中的配置
	 */
	public static String APP_CONFIG_FILE = "box.config";
}
