/*
 * Adds nothing to AbRequestParams beyond a serial version id.
 */
package com.ue.asf.http;

import com.ab.http.AbRequestParams;

/**
 * 请求参数(名称/值)，由HttpUtils交给HTTP客户端
 */
public class RequestParams extends AbRequestParams {
	private static final long serialVersionUID = 1L;
}
