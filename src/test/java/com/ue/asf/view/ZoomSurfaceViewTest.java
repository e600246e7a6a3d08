/*
 * Drives ZoomSurfaceView with hand-built touch events and records what it reports to its
 * OnZoomLisenter. With one finger down, the view reports down once, then zoom with the total
 * offset from the down point at scale 1. With two fingers, the scale is the current finger
 * distance divided by the distance when the second finger landed, and the offset holds still. When
 * one finger lifts, dragging resumes from the last offset and the scale is kept.
 */
package com.ue.asf.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZoomSurfaceViewTest {

	/**
	 * Builds an event with one pointer per (x, y) pair and pointer ids 0..n-1. Pressure and size
	 * are 1, and every other field is 0.
	 */
	private static MotionEvent event(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void dragMovesAndPinchScalesTheSurface() {
		final List<String> calls = new ArrayList<String>();
		ZoomSurfaceView view = new ZoomSurfaceView(RuntimeEnvironment.getApplication(), null);
		view.setOnZoomLisenter(new OnZoomLisenter() {
			public void down(float x, float y) {
				calls.add("down " + x + "," + y);
			}

			public void zoom(float x, float y, float scale) {
				calls.add("zoom " + x + "," + y + " x" + scale);
			}
		});
		view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 50));
		// 104 − 100 = 4 and 47 − 50 = −3, reported at scale 1.0.
		view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 104, 47));
		view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 106, 48));
		// The second pointer lands at index 1, and the starting distance from (0,0) to (200,0) is
		// 200. No call is reported for this event.
		view.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 200, 0));
		// Distance 300 / 200 = 1.5; the offset stays (6, −2).
		view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, 300, 0));
		// 150 / 200 = 0.75.
		view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, 150, 0));
		// The first finger lifts; the other drags on by (2,1).
		view.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP, 0, 0, 150, 0));
		// The remaining finger was last at (150, 0), so the offset becomes (6 + 2, −2 + 1) = (8,
		// −1), still at scale 0.75.
		view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 152, 1));

		assertEquals("[down 100.0,50.0, zoom 4.0,-3.0 x1.0, zoom 6.0,-2.0 x1.0, zoom 6.0,-2.0 x1.5, zoom 6.0,-2.0 x0.75, zoom 8.0,-1.0 x0.75]",
				calls.toString());
	}
}
