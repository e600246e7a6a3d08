/*
 * STAND-IN for the response listeners of AndBase's HTTP client (com.ab.http, third-party code
 * that no package registry used here serves). Written from com.ue.asf.http.HttpUtils' use: the
 * client hands each answer to one of these on the main thread.
 */
package com.ab.http;

public interface AbHttpResponseListener {
	/** An HTTP status of 400 or more (content = the error body), or no answer (statusCode -1). */
	void onFailure(int statusCode, String content, Throwable error);
}
