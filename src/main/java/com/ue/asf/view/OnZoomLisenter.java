/*
 * A callback interface with two methods and no state or defaults.
 */
package com.ue.asf.view;

/**
 * ZoomSurfaceView的回调：按下的位置，以及累计的平移(x,y)与缩放比例
 */
public interface OnZoomLisenter {
	void down(float x, float y);

	void zoom(float x, float y, float scale);
}
