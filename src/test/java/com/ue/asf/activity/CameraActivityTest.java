/*
 * Robolectric tests that run the camera screen with native graphics and a shadow camera whose
 * shutter yields a 40x30 JPEG. The first test registers two cameras, opens one through the surface
 * callbacks, switches to the other, shoots, and checks the file saved with width and height
 * swapped; it then runs the crop screen on that file and feeds its result back so the camera
 * screen finishes with the path. The second test checks BitmapHelper's cut origin and that
 * getSmallBitmap shrinks 960x1280 to 120x160.
 */
package com.ue.asf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ue.asf.R;
import com.ue.asf.bitmap.BitmapHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

/**
 * Native graphics makes compress and decodeFile work on real pixel data, which the size assertions
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.JpegCamera.class)
public class CameraActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A camera whose shot is a 40x30 JPEG. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * The Camera this shadow belongs to, passed back to the callback as the real API does.
		 */
		@RealObject
		Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// A blank 40x30 bitmap is enough, since the test checks only dimensions.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			// Only the JPEG callback runs, and it runs synchronously inside takePicture.
			jpeg.onPictureTaken(out.toByteArray(), camera);
		}
	}

	@Test
	public void takesSwitchesCropsAndReturnsThePath() {
		// Registers camera ids 0 and 1, with facing 0 (back) and 1 (front) in Camera.CameraInfo's
		// constants.
		for (int facing = 0; facing < 2; facing++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facing;
			ShadowCamera.addCameraInfo(facing, info);
		}
		// The photo subfolder is not created here, so the file can only be decoded later if the
		// activity makes it.
		String path = new File(folder.getRoot(), "photo/shot.jpg").getPath();
		ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class,
				new Intent().putExtra("PATH", path)).setup();
		CameraActivity camera = controller.get();
		SurfaceView surface = camera.findViewById(R.id.surfaceview);
		SurfaceHolder holder = surface.getHolder();
		// A touch before the camera opens focuses nothing.
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The fake holder does not call surfaceCreated on its own; calling each registered
		// callback acts as the surface becoming ready, which opens a camera.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The camera opened first is id 1; the camera-type button then switches to id 0.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		camera.findViewById(R.id.camera_type).performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		View shutter = camera.findViewById(R.id.btn_take_picture);
		// The click shoots synchronously through JpegCamera.takePicture.
		shutter.performClick();
		// No second shot while the preview is stopped, until 重拍 restarts it.
		assertEquals(View.GONE, shutter.getVisibility());
		camera.findViewById(R.id.btn_cancel).performClick();
		assertEquals(View.VISIBLE, shutter.getVisibility());
		ShadowActivity shadow = shadowOf(camera);
		// The crop screen must have been started for a result, naming CropImageActivity as its
		// component.
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		// The 40x30 shot reads back as 30 wide and 40 tall.
		Bitmap saved = BitmapFactory.decodeFile(path);
		assertEquals(30, saved.getWidth());
		assertEquals(40, saved.getHeight());

		// The crop screen is run with the same intent, so it gets the same extras.
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		FrameLayout root = (FrameLayout) cropper.findViewById(android.R.id.content);
		// The 确定 button is found by position: the content root's first child is a vertical layout
		// whose second child is the button row.
		LinearLayout buttons = (LinearLayout) ((LinearLayout) root.getChildAt(0)).getChildAt(1);
		Button ok = (Button) buttons.getChildAt(1);
		assertEquals("确定", ok.getText());
		ok.performClick();
		ShadowActivity cropShadow = shadowOf(cropper);
		assertEquals(Activity.RESULT_OK, cropShadow.getResultCode());
		Bitmap cropped = BitmapFactory.decodeFile(path);
		// The crop overwrites the same path with a smaller image in both dimensions.
		assertTrue(cropped.getWidth() < 30 && cropped.getHeight() < 40);

		// Hands the crop result to the camera screen as onActivityResult would, which makes it
		// finish with a PATH extra.
		shadow.receiveResult(crop, Activity.RESULT_OK, cropShadow.getResultIntent());
		assertTrue(camera.isFinishing());
		assertEquals(path, shadow.getResultIntent().getStringExtra("PATH"));
	}

	@Test
	public void bitmapsAreCutAtTheMarginsAndShrunkByHalves() throws Exception {
		// A transparent 4x4 bitmap with a single red pixel at column 2, row 1.
		Bitmap grid = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		grid.setPixel(2, 1, Color.RED);
		// The result's top-left pixel is red only if the 2x2 cut begins at column 2, row 1.
		assertEquals(Color.RED, BitmapHelper.cut(grid, 2, 1, 2, 2, 1f).getPixel(0, 0));

		File file = folder.newFile("big.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(960, 1280, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Bitmap small = BitmapHelper.getSmallBitmap(file.getPath());
		// 960/120 = 8 and 1280/160 = 8, so each side is an eighth of the original, three halvings.
		assertEquals(120, small.getWidth());
		assertEquals(160, small.getHeight());
	}
}
