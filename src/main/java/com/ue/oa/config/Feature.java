/*
 * Application-wide switches held as mutable public static fields, so any code can read them and
 * change them at runtime. Most are on/off flags for features such as push, VPN settings, splash
 * behaviour, screenshots and long press, and two are integers. DEBUG gates the request log written
 * by HttpClientEx.doPost.
 */
package com.ue.oa.config;

/**
 * 参数配置类。
 *
 *
 */
public class Feature {
    /** 是否调试模式。 */
    public static boolean DEBUG = true;
    /** 是否测试模式。 */
    public static boolean TEST = false;

    public static boolean SPLASH_IMAGE_JPG = false;


    //是否开启Push服务
    public static boolean FEATURE_BD_PUSH = false;

	//是否屏蔽硬件键盘
	public static boolean FEATURE_HIDE_KEYBOARD = false;
	//是否隐藏状态栏
	public static boolean FEATURE_HIDE_STATUS_BAR = false;
	//webView是否使用crosswalk
	public static boolean FEATURE_CROSSWALK = true;
    public static boolean FEATURE_VPN = false;
    //设置显示VPN配置按钮
    public static boolean FEATURE_VPN_SETTING_SHOW = false;
    public static boolean FEATURE_FILTER_WIFI = false;
    //是否静默安装APP
    public static boolean FEATURE_INSTALLSLIENT_APP = false;
    public static boolean FEATURE_AUTO_OPEN_APP = false;
    //脱机数据库
    public static boolean FEATURE_OFFLINE_DATABASE_MODE = false;
    //脱机调试模式
    public static boolean FEATURE_OFFLINE_DATABASE_MODE_TEST = false;
    //自动隐藏闪屏
    public static boolean AUTO_HIDE_SPLASH_SCREEN = true;
    // 显示闪屏提示文字
    public static boolean SHOW_SPLASH_TIP_TEXT = false;

    // 配置网页放大按钮
    public static boolean FEATURE_ZOOM_CONTROLS = false;
    //配置显示总角标
    public static boolean FEATURE_SHOW_HOME_BADGER = false;
    public static boolean FEATURE_CHECK_NETSTATE = false;
    //开启截屏
    public static boolean FEATURE_SCREENSHOT = false;

    //开启长按
    public static boolean FEATURE_LONGCLICK = false;
    /**
     * Integer setting that sits with FEATURE_LONGCLICK and defaults to 0.
     */
    public static int FEATURE_LONGTime = 0;

    //开启切换状态重启
    public static boolean FEATURE_NETRECONNECT_RESTART = false;

    //闪屏页面多长时间结束掉自身
    public static boolean FEATURE_SPLASHSCREEN_HIDE = false;
    /**
     * Defaults to 1500 and sits with FEATURE_SPLASHSCREEN_HIDE, which defaults to off.
     */
    public static int FEATURE_SPLASHSCREEN_HIDE_TIME = 1500;

}
