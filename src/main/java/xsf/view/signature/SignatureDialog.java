/*
 * Shows a titleless dialog with a white drawing pad above two equal-width buttons. Each handled
 * touch is drawn into an offscreen bitmap owned by the pad, and its position is appended to the
 * pad's point list; the pad's onDraw copies that bitmap to the screen. 清除 wipes both the bitmap
 * and the points. 确定 dismisses the dialog and then hands the listener the bitmap and the pad's own
 * point list. The views are built in onCreate, so the pad exists only once the dialog has been
 * shown.
 */
package xsf.view.signature;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子签名对话框: 在签名板上手写, "清除" 重写, "确定" 把签名图片和笔迹的点交给 DialogListener 并关闭
 */
public class SignatureDialog extends Dialog {
	private DialogListener listener;
	private SignatureView signatureView;

	public SignatureDialog(Context context, DialogListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before any content is set, so this comes before the
		// setContentView call at the end of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = getContext();
		// Density converts dp to pixels: at a density of 2.0 the pad is 480 px tall and the dialog
		// 640 px wide.
		float density = context.getResources().getDisplayMetrics().density;

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		signatureView = new SignatureView(context);
		layout.addView(signatureView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (240 * density)));

		LinearLayout buttons = new LinearLayout(context);
		Button clear = new Button(context);
		clear.setText("清除");
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signatureView.clear();
			}
		});
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs, but the pad view still holds
				// its bitmap and points when they are read.
				dismiss();
				if (listener != null) {
					// getBitmap forces a bitmap to exist, so the listener gets one even if the pad
					// was never laid out or touched.
					listener.refreshActivity(signatureView.getBitmap(), signatureView.points);
				}
			}
		});
		// Zero width with weight 1 splits the row evenly between the two buttons.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(clear, lp);
		// Copying lp gives each button its own params object with the same width and weight.
		buttons.addView(ok, new LinearLayout.LayoutParams(lp));
		layout.addView(buttons);
		setContentView(layout, new ViewGroup.LayoutParams((int) (320 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 签名板: 白底黑色笔迹, 画在与自身等大的图片上
	 */
	private static class SignatureView extends View {
		/**
		 * One point is added for every handled DOWN, MOVE and UP event; the list is emptied only
		 * by clear().
		 */
		private final List<Point> points = new ArrayList<Point>();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * The bitmap is created once, at the first positive size, and the canvas draws into it;
		 * later size changes leave it and its strokes as they are.
		 */
		private Bitmap bitmap;
		private Canvas canvas;
		/**
		 * End of the previous segment, used as the start of the next line.
		 */
		private float lastX, lastY;

		SignatureView(Context context) {
			super(context);
			setBackgroundColor(Color.WHITE);
			paint.setColor(Color.BLACK);
			// A 4 dp stroke with round caps, so a single drawPoint shows as a round dot.
			paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
			paint.setStrokeCap(Paint.Cap.ROUND);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// The null check keeps the first bitmap; the size checks skip a zero-sized layout
			// pass.
			if (bitmap == null && w > 0 && h > 0) {
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.WHITE);
				canvas = new Canvas(bitmap);
			}
		}

		@Override
		protected void onDraw(Canvas c) {
			super.onDraw(c);
			// Before the first size is known, only the white background shows.
			if (bitmap != null) {
				c.drawBitmap(bitmap, 0, 0, null);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			// Any other action, such as CANCEL, returns false and records no point.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// DOWN draws a dot so a plain tap leaves a mark, and it sets lastX/lastY for the
				// first line of the stroke.
				canvas().drawPoint(x, y, paint);
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// MOVE and UP join the previous position to the current one: DOWN at (10,10) then
				// MOVE at (20,15) draws a line from (10,10) to (20,15).
				canvas().drawLine(lastX, lastY, x, y, paint);
				break;
			default:
				return false;
			}
			points.add(new Point(x, y));
			lastX = x;
			lastY = y;
			// Requests onDraw so the updated bitmap is copied to the screen.
			invalidate();
			// Returning true for DOWN keeps this view receiving the MOVE and UP events of the same
			// gesture.
			return true;
		}

		/**
		 * Creates the bitmap and canvas on demand when a touch or getBitmap comes before any size
		 * is set.
		 */
		private Canvas canvas() {
			if (canvas == null) {
				// Width and height are raised to at least 1, so an unlaid view gets a 1x1 bitmap;
				// the null check in onSizeChanged then keeps that bitmap when the real size
				// arrives.
				onSizeChanged(Math.max(getWidth(), 1), Math.max(getHeight(), 1), 0, 0);
			}
			return canvas;
		}

		/**
		 * lastX/lastY are left as they are; a new stroke starts with DOWN, which does not read
		 * them.
		 */
		void clear() {
			points.clear();
			if (bitmap != null) {
				bitmap.eraseColor(Color.WHITE);
			}
			invalidate();
		}

		/**
		 * canvas() is called only for its side effect, so the returned bitmap is never null.
		 */
		Bitmap getBitmap() {
			canvas();
			return bitmap;
		}
	}
}
