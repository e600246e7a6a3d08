package com.ue.box.connection.garsadex;

/**
 * VPN配置常量。
 */
public class Constants {

	/**
	 * Key strings for VPN settings. GarsadexVPNManager.init overwrites VPN_ENABLE, VPN_AUTH_TYPE,
	 * VPN_USER, VPN_PASSWORD and VPN_PIN below from saved configuration, so these defaults hold
	 * only until then.
	 */
	public static final String VPN_KEY_VPN 				= "VPN";
	public static final String VPN_KEY_ENABLE			= "VPN_IS_USED";
	public static final String VPN_KEY_TYPE 			= "VPN_TYPE";
	public static final String VPN_KEY_PIN 				= "VPN_PIN";
	public static final String VPN_KEY_USER 			= "VPN_USER_NAME";
	public static final String VPN_KEY_PASSWORD 		= "VPN_PASSWORD";
	public static final String VPN_KEY_SAVE_SETTING 	= "VPN_IS_AUTO";
	
	/** VPN是否启用 */
	public static boolean VPN_ENABLE	= false;
	
	/** VPN认证类型 */
	public static int VPN_AUTH_TYPE		= 1;
	
	/** VPN服务域名或者IP地址 */
	public static String VPN_HOST		= "";
	
	/** VPN服务端口 */
	public static int VPN_PORT		= 443;
	
	/** PIN码 */
	public static String VPN_PIN	= "";
	
	/** 用户名 */
	public static String VPN_USER	= "";
	
	/** 密码 */
	public static String VPN_PASSWORD	= "";
	
	/** SPID码 */
	public static String VPN_SPID	= "";

	/** SIM认证功能开关 */
	public static boolean FEATURE_VPN_SIM	= false;
	
	/** 连接等待提示功能 */
	public static boolean FEATURE_VPN_CONNECT_WAIT	= false;
	
	public static boolean VPN_SWITCH	= false;
}
