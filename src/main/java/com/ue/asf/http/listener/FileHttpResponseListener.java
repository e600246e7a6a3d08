package com.ue.asf.http.listener;

/**
 * 文件下载响应回调，方法同AndBase的AbFileHttpResponseListener
 */
public interface FileHttpResponseListener extends com.ab.http.AbFileHttpResponseListener {
}
