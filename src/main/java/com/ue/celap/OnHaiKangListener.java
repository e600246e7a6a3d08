/*
 * Callback contract to show, hide and finish a sized, offset view using host, port, credentials
 * and channel.
 */
package com.ue.celap;

public interface OnHaiKangListener {
	void showHaiKang(String ip, String port, String username, String password, int channel, int width, int height, int marginLeft, int marginTop);

	void hideHaiKang();

	void finishHaiKang();
}
