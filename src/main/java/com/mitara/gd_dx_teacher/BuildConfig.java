package com.mitara.gd_dx_teacher;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
	public static final boolean DEBUG = Boolean.parseBoolean("true");
	public static final String APPLICATION_ID = "cn.dalvaro.box.zhejdx_wlxy";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "zhejdx_wlxy";
	public static final int VERSION_CODE = 103;
	public static final String VERSION_NAME = "1.03";
	
}
