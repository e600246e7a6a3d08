/*
 * Builds a rotated, scaled copy of a bitmap, mirroring it horizontally for the front camera.
 */
package xsf.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.ue.asf.bitmap.BitmapHelper;

/**
 * 图片辅助类: 旋转缩放; saveBitmap(Bitmap, String)等方法来自BitmapHelper
 */
public class BitmapUtils extends BitmapHelper {

	/**
	 * 按角度旋转并按 sx/sy 缩放, null 原样返回
	 */
	public static Bitmap getRotateBitmap(Bitmap bitmap, float degrees, float sx, float sy, Activity activity) {
		// Passes 1 as the camera facing, so no mirroring is applied.
		return getRotateBitmap(bitmap, degrees, sx, sy, activity, 1);
	}

	/**
	 * cameraFacing 为0(前置摄像头)时再左右翻转, 使照片与预览一致
	 */
	public static Bitmap getRotateBitmap(Bitmap bitmap, float degrees, float sx, float sy, Activity activity, int cameraFacing) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		// Negating sx mirrors horizontally; because both steps are post-concatenated, the scale
		// happens before the rotation.
		matrix.postScale(cameraFacing == 0 ? -sx : sx, sy);
		matrix.postRotate(degrees);
		// The filter flag smooths scaled pixels; a new bitmap is built from the whole source.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
