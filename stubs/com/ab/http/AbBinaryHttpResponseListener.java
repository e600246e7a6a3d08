/*
 * STAND-IN (see AbHttpResponseListener): the answer as bytes.
 */
package com.ab.http;

public interface AbBinaryHttpResponseListener extends AbHttpResponseListener {
	void onSuccess(int statusCode, byte[] content);
}
