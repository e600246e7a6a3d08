/*
 * Shared keys and codes for talking to the key plugin: Intent extra names, operation types,
 * activity request codes and result codes. SimAuth checks plugin results against these values.
 */
package com.midadex.ukeyesurfing.aidl;

public class KeyConstants {

	//UKey插件与EC传输数据相关常量
	public static final String KEY_OPR_RESULT = "OPR_RESULT";        //返回给EC的后台操作码
	public static final String KEY_OPR_TYPE = "OPR_TYPE";        //EC通知插件的操作类型
	public static final int KEY_SIGN_OP_TYPE = 1;        //EC通知插件进行后台签名操作
	public static final String KEY_SP_USERID = "SP_USERID";          //用户id
	public static final String KEY_HASH_ALGORITHM = "HASH_ALGORITHM";    //插件告知签名使用的算法
	public static final String KEY_TO_BE_SIGNED_DATA = "TO_BE_SIGNED_DATA";        //插件告知签名的原文
	public static final byte[] PLAIN_DATA = {18, 34, 51, 68, 85};   //test plain data 字符串或id哈希以后
	public static final String KEY_SIGNED_RET = "SIGNED_DATA";        //插件返回签名结果
	public static final String KEY_TITLE = "TITLE";

	/**
	 * Used as the fallback when a result Intent lacks OPR_RESULT, so a missing code is never read
	 * as success (0).
	 */
	public static final int DEFAULT_ERR_RET = 100;        //EC接收返回量的默认值
	public static final int SIM_UNLOCK_RET_SUC = 4;        //U盾解锁成功

	public static final int NEED_UNLOCK_SIM_KEY = 3;        //U盾要被解锁
	public static final int STATUS_INVOKE = 1;        //认证状态
	public static final int STATUS_NONE = 0;        //认证状态

	//EC启动Pin界面activity requestCode
	public static final int START_OP_CODE_INVOKE = 152;        //获取证书、签名
	/**
	 * The three request codes differ, so a result handler can tell invoke, sign and unlock results
	 * apart.
	 */
	public static final int START_OP_CODE_SIGN = 153;        //签名
	public static final int START_OP_CODE_UNLOCK = 154;        //PIN界面

	//调用插件返回数据
	public static final int INVOKE_RET_SUC = 0;        //调用成功
	/**
	 * Shares the value 4 with SIM_UNLOCK_RET_SUC; which one applies depends on the request being
	 * answered.
	 */
	public static final int INVOKE_RET_ALREADY_SUC = 4;        //已经签过名 证书在SP处存储了
	public static final String VALUE_SP_USERID = "00000000000000000000";
	public static final String VALUE_TITLE = "Sangfor数据签名";
	public static final int VALUE_OPR_TYPE = 0x03;

}
