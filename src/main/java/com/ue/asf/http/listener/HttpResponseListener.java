package com.ue.asf.http.listener;

/**
 * 文本响应回调。Only HttpUtils names it, and it only passes it on to the client.
 */
public interface HttpResponseListener extends com.ab.http.AbStringHttpResponseListener {
}
