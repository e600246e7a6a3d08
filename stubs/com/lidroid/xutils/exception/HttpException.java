/* STAND-IN for xUtils' HttpException (see com.lidroid.xutils.HttpUtils): the failure of a download. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String msg) {
		super(msg);
	}
}
