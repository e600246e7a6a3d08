/*
 * Turns the raw Android touch stream into four abstract callbacks that a subclass implements: down
 * when the first finger lands, move with the offset since the previous event while one finger
 * drags, zoom with the ratio of finger spacing between consecutive events while two or more are
 * down, and up. The pointer count, last point and last spacing carry state from one event to the
 * next, so one instance must see a gesture's events in order from its ACTION_DOWN. Each event is
 * also logged with its primary pointer position.
 */
package com.ue.asf.view;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import xsf.util.Log;

public abstract class ZoomListenter implements View.OnTouchListener {
	/**
	 * Holds the last spacing ratio passed to zoom, not a running total: spacing 100 then 120 gives
	 * 1.2, and a steady 120 after that gives 1.0.
	 */
	protected float scale = 1f;

	/**
	 * x and y hold the last one-finger offset since the previous event, not a position.
	 */
	protected float x;

	protected float y;

	private float lastSpacing;

	private int pointerCount = 0;

	/**
	 * Position of the previous one-finger event, the origin for the next offset.
	 */
	private PointF lastPoint = new PointF();

	public abstract boolean zoom(float x, float y, float scale);

	public abstract boolean move(float x, float y);

	public abstract boolean down(float x, float y);

	public abstract boolean up(float x, float y);

	/**
	 * Returns zoom's result for a pinch move and true for every other event, so the listener keeps
	 * receiving the rest of the gesture.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = true;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// Primary pointer down
		case MotionEvent.ACTION_DOWN:
			lastPoint.set(event.getX(), event.getY());
			down(event.getX(), event.getY());
			pointerCount = 1;
			logEvent("ACTION_DOWN_" + pointerCount, event);
			break;
		// Secondary pointer down
		case MotionEvent.ACTION_POINTER_DOWN:
			// Taken when another finger lands so the first pinch move has a baseline; it always
			// measures pointers 0 and 1, even for a third finger.
			lastSpacing = spacing(event);
			pointerCount++;
			logEvent("ACTION_POINTER_DOWN_" + pointerCount, event);
			break;
		// Primary pointer up
		case MotionEvent.ACTION_UP:
			if (!up(event.getX(), event.getY()))
				pointerCount = 0;
			logEvent("ACTION_UP_" + pointerCount, event);
		// Secondary pointer up
		case MotionEvent.ACTION_POINTER_UP:
			pointerCount = 0;
			logEvent("ACTION_POINTER_UP_" + pointerCount, event);
			break;
		case MotionEvent.ACTION_MOVE:
			logEvent("ACTION_MOVE_" + pointerCount, event);
			if (pointerCount == 1) {
				// Offset from the previous event: moving from (10,20) to (13,24) calls move(3, 4).
				x = event.getX() - lastPoint.x;
				y = event.getY() - lastPoint.y;
				lastPoint.set(event.getX(), event.getY());
				move(x, y);
			} else if (pointerCount >= 2) {
				float spacing = spacing(event);
				// If the two fingers landed at the same point, lastSpacing is 0 and the float
				// division gives Infinity or NaN rather than an exception.
				scale = spacing / lastSpacing;
				lastSpacing = spacing;
				// zoom always gets 0, 0 as its point; only the ratio varies.
				result = zoom(0, 0, scale);
			}
			break;
		}
		return result;
	}

	/** Determine the space between the first two fingers */
	public static float spacing(MotionEvent event) {
		// Reads pointer indexes 0 and 1, so it needs an event with at least two pointers, as
		// second-finger downs and pinch moves have.
		return (float) spacing(event.getX(0), event.getY(0), event.getX(1),
				event.getY(1));
	}

	/** Determine the distance between two points */
	public static double spacing(double x1, double y1, double x2, double y2) {
		// Points (0,0) and (3,4) are 5 apart; the abs calls do not change the result because both
		// terms are squared.
		double x = Math.abs(x2 - x1);
		double y = Math.abs(y2 - y1);
		return Math.sqrt(x * x + y * y);
	}

	/** Log an event, for debugging */
	private static void logEvent(String msg, MotionEvent event) {
		// The message is the name with its count suffix and the primary pointer position, for
		// example ACTION_MOVE_1:10.000000-20.000000.
		Log.i("MotionEvent", String.format("%s:%f-%f", msg, event.getX(),
				event.getY()));
	}

	/**
	 * Maps action and edge constant values to their names; where two constants share a value, the
	 * later put replaces the earlier name.
	 */
	private static Map<Integer, String> actionNames = new HashMap<Integer, String>();

	static {
		actionNames.put(MotionEvent.ACTION_MASK, "ACTION_MASK");
		actionNames.put(MotionEvent.ACTION_DOWN, "ACTION_DOWN");
		actionNames.put(MotionEvent.ACTION_UP, "ACTION_UP");
		actionNames.put(MotionEvent.ACTION_MOVE, "ACTION_MOVE");
		actionNames.put(MotionEvent.ACTION_CANCEL, "ACTION_CANCEL");
		actionNames.put(MotionEvent.ACTION_OUTSIDE, "ACTION_OUTSIDE");
		actionNames.put(MotionEvent.ACTION_POINTER_DOWN,
				"ACTION_POINTER_DOWN");
		actionNames.put(MotionEvent.ACTION_POINTER_UP, "ACTION_POINTER_UP");
		actionNames.put(MotionEvent.ACTION_POINTER_INDEX_MASK,
				"ACTION_POINTER_INDEX_MASK");
		actionNames.put(MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				"ACTION_POINTER_INDEX_SHIFT");
		actionNames.put(MotionEvent.ACTION_POINTER_1_DOWN,
				"ACTION_POINTER_1_DOWN");
		actionNames.put(MotionEvent.ACTION_POINTER_2_DOWN,
				"ACTION_POINTER_2_DOWN");
		actionNames.put(MotionEvent.ACTION_POINTER_3_DOWN,
				"ACTION_POINTER_3_DOWN");
		actionNames.put(MotionEvent.ACTION_POINTER_1_UP, "ACTION_POINTER_1_UP");
		actionNames.put(MotionEvent.ACTION_POINTER_2_UP, "ACTION_POINTER_2_UP");
		actionNames.put(MotionEvent.ACTION_POINTER_3_UP, "ACTION_POINTER_3_UP");
		actionNames.put(MotionEvent.ACTION_POINTER_ID_MASK,
				"ACTION_POINTER_ID_MASK");
		actionNames.put(MotionEvent.ACTION_POINTER_ID_SHIFT,
				"ACTION_POINTER_ID_SHIFT");
		actionNames.put(MotionEvent.EDGE_TOP, "EDGE_TOP");
		actionNames.put(MotionEvent.EDGE_BOTTOM, "EDGE_BOTTOM");
		actionNames.put(MotionEvent.EDGE_LEFT, "EDGE_LEFT");
		actionNames.put(MotionEvent.EDGE_RIGHT, "EDGE_RIGHT");
	}
}
