package com.ue.box.config;

/**
 * 程序配置
 */
public class Config {

	/** 开始页面停留时间 */
	public static int SPLASH_SCREEN_DELAY	= -1;
	
	/** 过滤连接成功的IP */
	public static String FILTER_CONNECTED_IP	= "";	
	
	/** 首页地址参数 */
	public static String INDEX_PARAMETER	= "#/autologinvpn/";
	
	/** 结束Activity的广播Action */
	public static String INTENT_ACTION_FINISH	= "com.ue.box.finshActivity";
	
	/** 数据刷新间隔（毫秒） */
	public static long TIME_DATA_REFRESH	= 60000L;
	
	/** 服务端数据刷新间隔（毫秒） */
	public static long TIME_DATA_REFRESH_SERVER	= 10000L;
	
	/** Index页面数据刷新间隔（毫秒） */
	public static long TIME_DATA_REFRESH_INDEX	= 60000L;
	
	/** 电量统计的接口地址 */
	public static String POWER_MANAGER_DATA_URL = "";
	
	/** 辅助应用的包名（assets 中带 <包名>.apk 时自动安装） */
	public static String AUXILIARY_APP_PACKAGE = "";
	
	/** 辅助应用的服务类名 */
	public static String AUXILIARY_SERVICE = "";
	
	/** 资源文件压缩包的密码 */
	public static String ZIP_PASSWORD	= "";
	
	/** 数据库文件名称 */
	public static String DATABASE_NAME	= "database.db";
	
	/** 判断连接IP地址 */
	public static String CHECK_IP	= "";
	
}
