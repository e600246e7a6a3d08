package com.ue.asf.http.listener;

/**
 * 文本响应回调，方法同AndBase的AbStringHttpResponseListener
 */
public interface HttpResponseListener extends com.ab.http.AbStringHttpResponseListener {
}
