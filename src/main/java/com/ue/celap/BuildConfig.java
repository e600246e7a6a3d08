package com.ue.celap;

/**
 * 构建信息: Cordova 插件按 Activity 所在的包读取 BuildConfig, Camera 插件由 APPLICATION_ID 得到其 FileProvider 的 authority
 */
public final class BuildConfig {
	public static final String APPLICATION_ID = "com.mitara.gd_dx_teacher";
}
