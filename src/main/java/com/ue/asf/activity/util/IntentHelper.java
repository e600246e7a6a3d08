/*
 * Starts camera, crop and barcode-scan activities from a caller's Activity and reads back the
 * captured photo. camera builds a unique JPEG path under the work directory, passes it to the
 * camera app, and returns that Uri, which the caller must keep. After the result for request 10022
 * comes back, the caller passes the same Uri to getCameraImage or crop. crop overwrites that Uri
 * under request 10023. barcode hands scanning to ZXing's IntentIntegrator, so all results arrive
 * in the caller's onActivityResult.
 */
package com.ue.asf.activity.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.zxing.integration.android.IntentIntegrator;
import com.ue.asf.ID;
import com.ue.asf.app.ASFApplication;

import java.io.File;

import xsf.util.Log;

public class IntentHelper {
	public static Uri camera(Activity activity) {
		// Uses the default subdirectory "temp/image/", which is relative to the work directory.
		return IntentHelper.camera(activity, "temp/image/");
	}

	public static Uri camera(Activity activity, String tempImageDir) {
		Uri outputFileUri = null;
		try {
			// 使用ACTION_IMAGE_CAPTURE，自定义拍照保存路径
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// tempImageDir is appended with no separator added, so a custom value must end with
			// "/" as the default does.
			outputFileUri = Uri.fromFile(new File(ASFApplication.getWorkDir()
					+ tempImageDir + ID.get32bID() + ".jpg"));
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			cameraIntent.putExtra("return-data", true);
			// The caller's onActivityResult must match request code 10022 and then read the photo
			// from the returned Uri.
			activity.startActivityForResult(cameraIntent, 10022);
		} catch (Exception e) {
			Log.v("camera", e.getMessage());
			// Any failure, including one from startActivityForResult after the Uri was built,
			// yields null, so the caller has nothing to read.
			outputFileUri = null;
		}
		return outputFileUri;
	}

	/**
	 * 获取摄像头图片
	 * 
	 * @param activity
	 * @param uri
	 * @return
	 */
	public static Bitmap getCameraImage(Activity activity, Uri uri) {
		Bitmap bm = null;
		ContentResolver resolver = activity.getContentResolver();
		try {
			// If the file is missing or unreadable, the exception is logged and null is returned.
			bm = MediaStore.Images.Media.getBitmap(resolver, uri);
		} catch (Exception e) {
			Log.v("getCameraImage", e.getMessage());
		}
		return bm;
	}

	/**
	 * 裁切
	 * 
	 * @param activity
	 * @param uri
	 * @return
	 */
	public static boolean crop(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 发送crop=true，确定哟啊进行裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 800); // 输出宽度
		intent.putExtra("scale", true);
		// 裁剪结果输出到原文件
		intent.putExtra("output", uri);
		intent.putExtra("noFaceDetection", true); // 去除人脸检测
		intent.putExtra("outputFormat", "JPEG");
		// Returns true whenever startActivityForResult does not throw; any result comes later
		// under request 10023.
		activity.startActivityForResult(intent, 10023);
		return true;
	}

	/**
	 * 扫描二维码
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean barcode(Activity activity) {
		IntentIntegrator integrator = new IntentIntegrator(activity);
		integrator.initiateScan();
		return true;
	}
}
