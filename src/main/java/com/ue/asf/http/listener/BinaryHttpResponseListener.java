package com.ue.asf.http.listener;

/**
 * 二进制响应回调，方法同AndBase的AbBinaryHttpResponseListener
 */
public interface BinaryHttpResponseListener extends com.ab.http.AbBinaryHttpResponseListener {
}
