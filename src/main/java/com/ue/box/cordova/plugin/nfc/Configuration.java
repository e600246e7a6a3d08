/*
 * Holds shared constants for the NFC plugin: temperature calibration limits, the block layout of
 * the tag, mock-interval markers, the export folder, and the web service endpoint and operation
 * names. Only DEBUG can change at runtime; every other member is a final constant.
 */
package com.ue.box.cordova.plugin.nfc;

import android.os.Environment;

import java.io.File;

/**
 * 配置参数，包括常量、全局变量
 */
public class Configuration {
	// 温度极限范围，用于卡片标签校准
	public static final double LIMIT_CALIB_CODE_MINUS10 = 521.301775147929;
	/**
	 * Each limit is about 59.17 above the previous one (580.47 − 521.30, 639.64 − 580.47, 698.82 −
	 * 639.64), so the four values are evenly spaced.
	 */
	public static final double LIMIT_CALIB_CODE_0 = 580.4733727810651;
	public static final double LIMIT_CALIB_CODE_10 = 639.6449704142012;
	public static final double LIMIT_CALIB_CODE_20 = 698.8165680473372;

	public static final int TAG_MARK_BLOCK = 0;// 用于标记的块
	/**
	 * Block 0 is the marking block, so with 254 measurement blocks the data spans blocks 1 through
	 * 254.
	 */
	public static final int TAG_MEASUREMENT_FIRST_BLOCK = 1;// 测量数据，第一个块
	public static final int TAG_NUM_MEASUER_BLOCKS = 254;// 测量块的数量
	public static final int TAG_NUM_TEMPERATURE_PER_BLOCK = 3;// 每块中的测量数量
	/**
	 * 254 blocks × 3 readings per block = 762 readings at most.
	 */
	public static final int TAG_MAX_NUM_TEMPERATURE = TAG_NUM_MEASUER_BLOCKS
			* TAG_NUM_TEMPERATURE_PER_BLOCK;
	// 温度超界时忽略的星号数
	public static final int TAG_LIMIT_TEMPERATURE_IGNORED = 33;

	public static final String APP_REVISE = "Rev.1113";
	public static final String APP_VERSION = "v1.1";

	/**
	 * The markers run 0 to 3, and 0 means no mock interval.
	 */
	public static final int MARK_MOCK_INTERVAL_NONE = 0;
	public static final int MARK_MOCK_INTERVAL_1 = 1;
	public static final int MARK_MOCK_INTERVAL_2 = 2;
	public static final int MARK_MOCK_INTERVAL_3 = 3;

	/**
	 * Selects only the lowest bit of a flags value.
	 */
	public static final int MASK_MOCK_TEMPERATURE = 0x01;

	// Debug标志位
	public static boolean DEBUG = false;
	public static final int DEBUG_READ_BLOCK_NUM = 1;

	// PDF路径
	public static final String EXPORTPDFPATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "CoolTag"
			+ File.separator
			+ "export" + File.separator;
	public static final int TAG_READ_BLOCK_MAX_LENGTH = 32;
	public static final int BATTERYVOLTAGE_MIN = 40;
	// Webservice url address
	public static final String SERVICE_URL = "http://tms-service.example/WebServices/TMSService.asmx";
	public static final String SERVICE_NAMESPACE = "http://tempuri.org/";
	public static final String SERVICE_INTERFACE_LOGIN = "Login";
	public static final String SERVICE_INTERFACE_GETTAGINFO = "GetTagInfo";
	public static final String SERVICE_INTERFACE_INTOSTORAGE = "IntoStorage";
	public static final String SERVICE_INTERFACE_OUTSTORAGE = "OutStorage";
	public static final String SERVICE_INTERFACE_SIGN = "Sign";
	public static final String SERVICE_INTERFACE_REJECT = "Reject";
	/**
	 * The _CLS and _VAR constants come in pairs, a class name and a variable name, one pair for
	 * signing and one for login.
	 */
	public static final String SERVICE_INTERFACE_SIGN_CLS = "TagTemperatureMapping";//用户签收
	public static final String SERVICE_INTERFACE_SIGN_VAR = "collectTempertureList"; //用户签收
	public static final String SERVICE_USER_CLS = "T_UserInfo";//用户登录
	public static final String SERVICE_USER_VAR = "currentUser";//用户登录
}
