package com.ue.asf.http.listener;

/**
 * 二进制响应回调。Only HttpUtils names it, and it only passes it on to the client.
 */
public interface BinaryHttpResponseListener extends com.ab.http.AbBinaryHttpResponseListener {
}
