/*
 * A SurfaceView that tracks a running pan offset and a running zoom factor from touch input and
 * reports both through one OnZoomLisenter. x, y and scale accumulate across events and across
 * gestures, since touch handling never resets them, and the listener always receives the totals
 * rather than per-event changes.
 */
package com.ue.asf.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class ZoomSurfaceView extends SurfaceView {

	private OnZoomLisenter listener;

	protected float scale = 1f;

	protected float x;

	protected float y;

	private float lastSpacing;

	private int pointerCount = 0;

	private PointF lastPoint = new PointF();

	public void setOnZoomLisenter(OnZoomLisenter listener) {
		this.listener = listener;
	}

	public ZoomSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event returns true, so the view keeps receiving the whole gesture; state still
		// updates when no listener is set.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// Primary pointer down
		case MotionEvent.ACTION_DOWN:
			lastPoint.set(event.getX(), event.getY());
			pointerCount = 1;
			if (listener != null)
				listener.down(event.getX(), event.getY());
			break;
		// Secondary pointer down
		case MotionEvent.ACTION_POINTER_DOWN:
			lastSpacing = spacing(event);
			pointerCount++;
			break;
		// Primary pointer up
		case MotionEvent.ACTION_UP:
			pointerCount = 0;
			break;
		// Secondary pointer up
		case MotionEvent.ACTION_POINTER_UP:
			pointerCount--;
			// A drag goes on from the finger that stays: index 0 unless that one was lifted.
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			// Resetting lastPoint stops the next one-finger move from measuring its offset against
			// the lifted finger's position.
			lastPoint.set(event.getX(stays), event.getY(stays));

			break;
		case MotionEvent.ACTION_MOVE:
			if (pointerCount == 1) {
				// Pans are reported through zoom with the unchanged scale: with x at 5, a move
				// from 10 to 13 gives x 8.
				x += event.getX() - lastPoint.x;
				y += event.getY() - lastPoint.y;
				lastPoint.set(event.getX(), event.getY());
				if (listener != null)
					listener.zoom(x, y, scale);
			} else if (pointerCount >= 2) {
				float spacing = spacing(event);
				// Spacing changes of 1 px or less are ignored and lastSpacing stays put, so slow
				// drift adds up until it crosses: from 100, 100.5 does nothing and 101.5
				// multiplies scale by 1.015. At most one of the two branches runs per event, since
				// the first sets lastSpacing to spacing.
				if (spacing > (lastSpacing + 1)) {
					scale *= spacing / lastSpacing;
					lastSpacing = spacing;
					if (listener != null)
						listener.zoom(x, y, scale);
				}
				if (spacing < (lastSpacing - 1)) {
					scale *= spacing / lastSpacing;
					lastSpacing = spacing;
					if (listener != null)
						listener.zoom(x, y, scale);
				}
			}

			break;
		}
		return true;
	}

	/** Determine the space between the first two fingers */
	public static float spacing(MotionEvent event) {
		// Uses pointer indexes 0 and 1, so it is called only once a second finger is down.
		return (float) spacing(event.getX(0), event.getY(0), event.getX(1),
				event.getY(1));
	}

	/** Determine the distance between two points */
	public static double spacing(double x1, double y1, double x2, double y2) {
		double x = Math.abs(x2 - x1);
		double y = Math.abs(y2 - y1);
		return Math.sqrt(x * x + y * y);
	}
}
