package org.apache.cordova;

public abstract interface OnLoadFinishListener 
{
	/**
	 * Called once loading has finished, with the loaded data.
	 */
	public abstract void loadFinished(String data);
}
