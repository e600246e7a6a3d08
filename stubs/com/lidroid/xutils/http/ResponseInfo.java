/* STAND-IN for xUtils' ResponseInfo (see com.lidroid.xutils.HttpUtils): the result of a download. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
