/*
 * STAND-IN (see AbHttpResponseListener): the answer saved to a file in the app's cache folder,
 * named after the last part of the URL's path.
 */
package com.ab.http;

import java.io.File;

public interface AbFileHttpResponseListener extends AbHttpResponseListener {
	void onSuccess(int statusCode, File file);
}
