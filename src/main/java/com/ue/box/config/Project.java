/*
 * Static boolean switches, all false by default. Other code can read or set them to mark which
 * project variant is active.
 */
package com.ue.box.config;

/**
 * 项目标识开关
 */
public class Project {
	
	public static boolean PROJECT_CELAP		= false;
	
	public static boolean PROJECT_CELAP_TEACHER		= false;

	public static boolean PROJECT_SHENZHEN_DX	= false;
	
	public static boolean PROJECT_ZHEJ_DX		= false;
	
	public static boolean PROJECT_BEIJING_ZY_DX		= false;

	public static boolean PROJECT_SH_GBYP		= false;
	
	public static boolean PROJECT_SH_SGH		= false;
}
