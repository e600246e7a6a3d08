/*
 * Callback contract to show a sized, offset picture view with quality and target size, plus
 * hidePicture and releasCamera.
 */
package com.ue.celap;

public interface OnTakePictureListener {
	void showTakePicture(int width, int height, int marginLeft, int marginTop, int quality, int targetWidth, int targetHeight);

    void hidePicture();

	void releasCamera();
}
