/*
 * Holds a token string and its expiry as a long, both read through getters only.
 */
package com.ue.oa.http.token;

/**
 * 访问令牌及其有效期（由 TokenManager 保存）
 */
public class TokenModel {
	private String token;
	private long expire;

	public String getToken() {
		return token;
	}

	public long getExpire() {
		return expire;
	}
}
