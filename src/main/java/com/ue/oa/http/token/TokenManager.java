/*
 * Keeps one process-wide TokenModel in a static field that callers set and read directly. getToken
 * returns the model's token string only when a model is set and its token is non-empty. In every
 * other case it returns an empty string, never null.
 */
package com.ue.oa.http.token;

import xsf.util.StringHelper;

public class TokenManager {

	private static TokenModel tokenModel;

	public static TokenModel getTokenModel() {
		return tokenModel;
	}

	public static void setTokenModel(TokenModel token) {
		TokenManager.tokenModel = token;
	}

	/**
	 * 验证Token的有效性
	 * */
	private static boolean checkToken() {
		if (tokenModel != null) {
			String token = tokenModel.getToken();
			tokenModel.getExpire();
			if (StringHelper.isNotNullAndEmpty(token)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取Token
	 * 
	 * @return
	 */
	public static String getToken() {
		return checkToken() ? tokenModel.getToken(): "";
	}

}
