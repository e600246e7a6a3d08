/*
 * STAND-IN (see AbHttpResponseListener): the answer as UTF-8 text.
 */
package com.ab.http;

public interface AbStringHttpResponseListener extends AbHttpResponseListener {
	void onSuccess(int statusCode, String content);
}
