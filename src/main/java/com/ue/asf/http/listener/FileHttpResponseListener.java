package com.ue.asf.http.listener;

/**
 * 文件下载响应回调。Only HttpUtils names it, and it only passes it on to the client.
 */
public interface FileHttpResponseListener extends com.ab.http.AbFileHttpResponseListener {
}
