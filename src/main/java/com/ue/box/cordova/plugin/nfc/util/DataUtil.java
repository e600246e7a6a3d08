/*
 * Hands its input straight to BytesHelper.byte2bits and adds no null handling of its own.
 */
package com.ue.box.cordova.plugin.nfc.util;

import xsf.util.BytesHelper;

/**
 * 标签数据转换
 */
public class DataUtil {

	/**
	 * 每个字节转为 8 位二进制（高位在前，补零），按数组顺序连接
	 */
	public static String byteArrayToString(byte[] b) {
		return BytesHelper.byte2bits(b);
	}
}
