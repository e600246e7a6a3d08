package org.apache.cordova;

public interface OnLoadFinishListener 
{
	/**
	 * Called once a page has finished loading, with its URL.
	 */
	void loadFinished(String url);
}
