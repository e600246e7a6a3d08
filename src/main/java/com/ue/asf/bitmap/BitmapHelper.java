package com.ue.asf.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.ue.asf.app.ASFApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import xsf.util.Log;

public class BitmapHelper {

	/**
	 * 图片剪切
	 * @param bitmap
	 * @param marginLeft(一般是0)
	 * @param marginTop(一般是0)
	 * @param width
	 * @param hight
	 * @param scale（缩放比例 ）
	 * @return
	 */
	public static Bitmap cut(Bitmap bitmap,int marginLeft,int marginTop,int width,int hight,float scale){
    	// A negative scale returns the input untouched only when neither width nor hight is
    	// positive; otherwise the crop below still runs with that scale.
    	if(scale<0){
    		if(width>0||hight>0){
    		}else{
    			return bitmap;
    		}
    	}
    	Matrix matrix = new Matrix();
    	matrix.setScale(scale, scale);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Clamps the crop to the source edge, e.g. w=100, marginLeft=20, width=100 gives fullw=80.
		int fullw = marginLeft + width > w?w-marginLeft:width;
		int fullh = marginTop + hight > h?h-marginTop:hight;
		bitmap = Bitmap.createBitmap(bitmap,marginLeft,marginTop,fullw,fullh,matrix,true);
		return bitmap;
	}
	
	/**
	 * 图片压缩
	 * @param bitmap
	 * @param scale
	 * @return
	 */
	public static Bitmap zoom(Bitmap bitmap,float scale) {
		// A scale of 0.5 halves both dimensions, and a negative scale returns the input as is.
		if(scale<0){
			return bitmap;
		}
    	Matrix matrix = new Matrix();
    	matrix.setScale(scale, scale);
		bitmap =  Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
    	return bitmap;
	}

	/**
	 * 
	 * @param bitmap
	 * @param zoomHeight
	 * @return
	 */
	public static Bitmap zoom(Bitmap bitmap,int zoomHeight) {
		Bitmap result = null;
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
	
			int newHeight = zoomHeight;
			// Only shrinks, keeping the aspect ratio: height 800 with zoomHeight 400 gives scale
			// 0.5 on both axes. Shorter images come back unchanged, and a null input gives null.
			if (height > newHeight) {
				float scaleHeight = ((float) newHeight) / height;
				Matrix matrix = new Matrix();
				matrix.postScale(scaleHeight, scaleHeight);
				result = Bitmap.createBitmap(bitmap, 0, 0, width, height,
						matrix, true);
			} else {
				result = bitmap;
			}
		}
		return result;
	}

	/**
	 * 
	 * @param url
	 * @param zoomHeight
	 * @return
	 */
	public static Bitmap getBitmap(String url,int zoomHeight){
		// A null from getBitmap(url), such as a missing file, passes through zoom as null.
		return zoom(getBitmap(url),zoomHeight);
	}
	
	
	/**
	 * 
	 * @param url
	 * @param scale
	 * @return
	 */
	public static Bitmap getBitmap(String url,float scale) {
		Bitmap bitmap = null;
		try {
			if(url!=null){
				if (!url.startsWith("http://")) {
					if(url.startsWith("/")){
					}else{
						url = ASFApplication.getWorkDir() + url;
					}
					
					File file = new File(url);
					
					BitmapFactory.Options opts = new BitmapFactory.Options(); 
					
					// The decoder keeps one pixel in every inSampleSize, so scale 0.25 gives 4.
					// Scales above 1 give 0, which BitmapFactory treats as 1.
					opts.inSampleSize = (int) ((float) 1 / scale);
					
					FileInputStream in = new FileInputStream(file);
					bitmap = BitmapFactory.decodeStream(in,null,opts);
					in.close();
				}
			}
		} catch (IOException e) {
			return null;
		}
		return bitmap;
	}

	/**
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap getBitmap(String url) {
		Bitmap result = null;
		if(url!=null){
			if (!url.startsWith("http://")) {
				if(url.startsWith("/")){
				}else{
					url = ASFApplication.getWorkDir() + url;
				}
				
				// Checking existence first makes a missing file return null instead of failing in
				// the decoder.
				if (new File(url).exists()) {
					result = BitmapFactory.decodeFile(url);
				}
			}
		}
		return result;
	}
	
	/**
	 * 存储图片
	 * @param bitmap
	 * @param fileName 文件名称如a.png
	 * @return 
	 */
	public static boolean saveBitmap(Bitmap bitmap,String fileName) {
		boolean result = false;
        
        FileOutputStream fos = null;
		try {
			if(!fileName.startsWith("/")){
				fileName = ASFApplication.getWorkDir() + fileName;
			}
			File file = new File(fileName);
			// FileOutputStream truncates an existing file, so a save replaces any old image. A
			// missing parent directory throws, and the method returns false.
			file.createNewFile();
			fos = new FileOutputStream(file);
	        
			// PNG is lossless, so the quality value 100 is ignored.
			result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (Exception e) {
			result = false;
			Log.e("SAVE_FILE", e.getMessage());
		}finally{
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					Log.e("SAVE_FILE", e.getMessage());
				}
			}
		}
		
		return result;
	}
	

	/**
	 * 
	 * @param filePath
	 * @return
	 */
	public static Bitmap getSmallBitmap(String filePath)  {
		
		Bitmap result = null;
		
		try {
			File file = new File(filePath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass reads only outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(file);
			BitmapFactory.decodeStream(in,null,options);
			in.close();
			
			int originalWidth = options.outWidth;
			int originalHeight = options.outHeight;
			int inSampleSize = 1;
			
			// For a 1000x1500 image the loop runs three times, through 500x750 and 250x375 to
			// 125x187, giving inSampleSize 8. It stops because 62 < 120 and 93 < 160.
			while (originalWidth / 2 >= 120 || originalHeight / 2 >= 160) // 下面会除inSampleSize因此原高宽除以2
			{
				originalWidth /= 2;
				originalHeight /= 2;
				inSampleSize *= 2;
			}
			
			// Fresh options leave inJustDecodeBounds false, so this pass decodes real pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = inSampleSize;
			in = new FileInputStream(file);
			result = BitmapFactory.decodeStream(in,null,options);
			in.close();
		} catch (IOException e) {
			return null;
		}
		
		return result;
	}
	
}
