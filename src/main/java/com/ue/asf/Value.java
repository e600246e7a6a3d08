package com.ue.asf;

/**
 * 值转换辅助类，沿用xsf.Value的全部静态方法
 */
public class Value extends xsf.Value {

}
