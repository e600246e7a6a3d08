/*
 * Loads a bitmap from the PATH file, or else from the DATA bytes, and shows it in a CropView above
 * Cancel and OK buttons. The view scales the image to fit and places a frame over it that a drag
 * can move or resize by a corner. On OK, getCropRect maps the frame from screen coordinates back
 * to bitmap pixels. The bitmap is then cut to that rectangle and saved over path, and path is
 * returned with RESULT_OK. Both onCreate and onClick depend on the path field, which onCreate
 * fills in for byte input too.
 */
package com.ue.asf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ue.asf.ID;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.bitmap.BitmapHelper;

import java.io.File;

/**
 * 裁剪图片: 图片来自 PATH 文件或 DATA (JPEG 字节)。拖动裁剪框移动, 拖动四角改变大小;
 * 确定后裁剪结果写回 PATH (只有 DATA 时写入临时目录), 以 RESULT_OK 和 PATH 返回。
 */
public class CropImageActivity extends Activity implements View.OnClickListener
{
	private CropView cropView;
	private Bitmap bitmap;
	private String path;
	private Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		path = intent.getStringExtra("PATH");
		byte[] data = intent.getByteArrayExtra("DATA");
		if (path != null) {
			bitmap = BitmapFactory.decodeFile(path);
		} else if (data != null) {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// With only bytes there is no source file, so the result goes to a new file named by
			// ID.get32bID() in the temp folder.
			path = ASFApplication.getTempDir() + ID.get32bID() + ".jpg";
		}
		// This covers both a missing extra and an image the decoder could not read, so onClick
		// never runs with a null bitmap or cropView.
		if (bitmap == null) {
			Toast.makeText(this, "无法读取图片", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		cropView = new CropView(this, bitmap);
		// A height of 0 with weight 1 gives the crop view all the height the button row leaves.
		root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(this);
		Button cancelButton = new Button(this);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(this);
		okButton = new Button(this);
		okButton.setText("确定");
		okButton.setOnClickListener(this);
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(okButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	@Override
	public void onClick(View v)
	{
		// Any click other than OK, which here means Cancel, ends with RESULT_CANCELED and no file
		// written.
		if (v != okButton) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Rect r = cropView.getCropRect();
		Bitmap cropped = BitmapHelper.cut(bitmap, r.left, r.top, r.width(), r.height(), 1f);
		// The parent folder may not exist yet, for example for a temp path from onCreate, so it is
		// created before saving.
		File dir = new File(path).getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// If the save fails, the activity stays open and no result is set.
		if (!BitmapHelper.saveBitmap(cropped, path)) {
			Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent result = new Intent();
		result.putExtra("PATH", path);
		setResult(RESULT_OK, result);
		finish();
	}

	/** 显示图片和裁剪框 */
	static class CropView extends View
	{
		private final Bitmap bitmap;
		private final RectF imageRect = new RectF();
		private final RectF frame = new RectF();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final float touchSize;
		/** 0 移动, 1..4 左上/右上/左下/右下角 */
		private int mode = -1;
		/**
		 * This is the previous touch position, updated by every event, so moves apply as deltas.
		 */
		private float lastX, lastY;

		CropView(Context context, Bitmap bitmap)
		{
			super(context);
			this.bitmap = bitmap;
			// This is a corner grab radius of 24 dp in pixels; twice it is also the frame's
			// smallest width and height.
			touchSize = 24 * context.getResources().getDisplayMetrics().density;
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			// The scale fits the whole bitmap: 2000x1000 in a 1000x800 view gives min(0.5, 0.8) =
			// 0.5, a 1000x500 image centred from y 150 to 650.
			float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			float dw = bitmap.getWidth() * scale, dh = bitmap.getHeight() * scale;
			imageRect.set((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
			// The frame is rebuilt from the image on every size change, so an earlier selection is
			// lost and the frame again covers the middle 80% of each side.
			frame.set(imageRect);
			frame.inset(dw / 10, dh / 10);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			canvas.drawBitmap(bitmap, null, imageRect, null);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x99000000);
			// Four strips darken the image outside the frame: above it, below it, then left and
			// right of it.
			canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, paint);
			canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, paint);
			canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, paint);
			canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setColor(Color.WHITE);
			canvas.drawRect(frame, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			float x = event.getX(), y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				boolean left = Math.abs(x - frame.left) < touchSize, right = Math.abs(x - frame.right) < touchSize;
				boolean top = Math.abs(y - frame.top) < touchSize, bottom = Math.abs(y - frame.bottom) < touchSize;
				// A corner hit takes priority over moving, and it counts even slightly outside the
				// frame.
				mode = top && left ? 1 : top && right ? 2 : bottom && left ? 3 : bottom && right ? 4
						: frame.contains(x, y) ? 0 : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = x - lastX, dy = y - lastY;
				if (mode == 0) {
					// The delta is clamped so the frame stays inside the image: with frame.left
					// 100 and imageRect.left 80, dx can go no lower than -20.
					dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
					dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
					frame.offset(dx, dy);
				} else if (mode > 0) {
					// Each dragged edge stays inside the image and at least min away from the
					// opposite edge.
					float min = touchSize * 2;
					if (mode == 1 || mode == 3) frame.left = Math.max(imageRect.left, Math.min(frame.right - min, frame.left + dx));
					if (mode == 2 || mode == 4) frame.right = Math.min(imageRect.right, Math.max(frame.left + min, frame.right + dx));
					if (mode == 1 || mode == 2) frame.top = Math.max(imageRect.top, Math.min(frame.bottom - min, frame.top + dy));
					if (mode == 3 || mode == 4) frame.bottom = Math.min(imageRect.bottom, Math.max(frame.top + min, frame.bottom + dy));
				}
				invalidate();
				break;
			}
			lastX = x;
			lastY = y;
			// Returning true keeps the MOVE events of this gesture coming to the view.
			return true;
		}

		/** 裁剪框在图片中的位置(像素) */
		Rect getCropRect()
		{
			// One factor serves both axes because the image was scaled uniformly: a bitmap 2000
			// wide drawn 1000 wide gives 2, so a frame 50 past imageRect.left becomes pixel 100.
			float scale = bitmap.getWidth() / imageRect.width();
			return new Rect(Math.round((frame.left - imageRect.left) * scale), Math.round((frame.top - imageRect.top) * scale),
					Math.round((frame.right - imageRect.left) * scale), Math.round((frame.bottom - imageRect.top) * scale));
		}
	}
}
