/*
 * Full-screen camera screen that takes a photo and passes it to CropImageActivity. It reads the
 * PATH and TYPE extras. The surface callback opens a camera when the surface is created and
 * releases it when the surface is destroyed. The camera and cameraFacing fields (0 front, 1 back)
 * are shared by the surface callback, the click handler that switches lenses and the picture
 * callback that rotates the shot. A finished crop with RESULT_OK is passed back to the caller. The
 * OK button returns PATH directly.
 */
package com.ue.asf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.ue.asf.R;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import xsf.util.BitmapUtils;
import xsf.util.Log;
import xsf.util.StringHelper;

public class CameraActivity extends Activity implements View.OnClickListener {
	
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
	private Camera camera;
	
    private ImageButton takePictureButton;
    
    private int screenWidth;
    private int screenHeight;
    
    private String path;
    /**
     * TYPE extra, passed through unchanged to CropImageActivity.
     */
    private int type = 0;
    private CameraSizeComparator sizeComparator = new CameraSizeComparator();
    
  /**调用哪一个摄像头*/
  private Button cameraTypeButton;
  /**摄像头方向，0前置*/
  private int cameraFacing = 0;
  
  private float pictureRatio = -1f;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.camera);

        Intent intent = getIntent();
        // May be null, in which case the picture is sent on as raw JPEG bytes.
        path = intent.getStringExtra("PATH");
        type = intent.getIntExtra("TYPE", 0);
        
        Context context = getApplicationContext();
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        
        cameraTypeButton = (Button)findViewById(R.id.camera_type);
        cameraTypeButton.setOnClickListener(this);
        
        View buttonLayout = findViewById(R.id.buttonlayout);
        takePictureButton = (ImageButton) findViewById(R.id.btn_take_picture);
        takePictureButton.setOnClickListener(this);
        
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        
        findViewById(R.id.btn_ok).setOnClickListener(this);
        
        surfaceView = (SurfaceView)this.findViewById(R.id.surfaceview);
        
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// As with clicks, touches are ignored until a camera is open.
				if (event.getAction() == MotionEvent.ACTION_DOWN && camera != null) {
					 camera.autoFocus(null);
				}
				return true;
			}
		});
        
        
        surfaceHolder = surfaceView.getHolder();
        // Push buffers were required for camera preview on older Android versions. Newer versions
        // set this type automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setFixedSize(176, 144);
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(new SurfaceCallback());
        
    }
    
    @Override
    public void onClick(View v) {
    	// camera is null until surfaceCreated succeeds and again after surfaceDestroyed, so every
    	// button, including OK, is ignored in those states.
    	if(camera==null){
    		return ;
    	}
    	if (v.getId() == R.id.btn_take_picture) {
    			// Hidden until cancel or a new surface restarts the preview, so no second shot starts while
    			// one is taken or the preview is stopped.
    			takePictureButton.setVisibility(View.GONE);
    			camera.takePicture(null, null, new PictureTakenCallback());
    	}else if(v.getId() == R.id.btn_cancel){
    		takePictureButton.setVisibility(View.VISIBLE);
    		// Restarts the preview that onPictureTaken stopped and shows the shutter button again.
    		camera.startPreview();
    	}else if(v.getId() == R.id.btn_ok){
    			// Disabled so that repeat taps cannot set the result twice while the activity
    			// finishes.
    			v.setEnabled(false);

    			Intent intent = new Intent();
    			intent.putExtra("PATH", path);
    			setResult(RESULT_OK, intent);
    			finish();
    	}else if(v.getId() == R.id.camera_type){
    		 // Goes through the camera ids and switches to the first one facing the other way. It
    		 // releases the old camera, opens the new one, sets the orientation to 90, attaches
    		 // the surface and flips cameraFacing. If no such camera exists, nothing changes.
    		 Camera.CameraInfo info = new Camera.CameraInfo();
    		 int cameraCount = Camera.getNumberOfCameras();
    		 for(int j=0;j<cameraCount;j++){
    			 Camera.getCameraInfo(j, info);
    			 // A value of 1 means the back camera is open, so the search looks for a front
    			 // camera.
    			 if(cameraFacing==1){
    				 if( info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
    					 //前置摄像头
    					 camera.stopPreview();
    					 camera.release();
    					 camera = null;
    					 camera = Camera.open(j);
    					 camera.setDisplayOrientation(90);
    					 try {
							camera.setPreviewDisplay(surfaceHolder);
						} catch (IOException e) {
							Log.e(e);
						}
    					 camera.startPreview();
    					 cameraFacing = 0;
    					 break;
    				 }
    			 }else{
    				 if( info.facing == Camera.CameraInfo.CAMERA_FACING_BACK){
    					 camera.stopPreview();
    					 camera.release();
    					 camera = null;
    					 camera = Camera.open(j);
    					 camera.setDisplayOrientation(90);
    					 try {
							camera.setPreviewDisplay(surfaceHolder);
						} catch (IOException e) {
							Log.e(e);
						}
    					 camera.startPreview();
    					 cameraFacing = 1;
    					 break;
    				 }
    			 }
    		 }
    		 // Applies the picture size and JPEG settings to whichever camera is now open.
    		 configureParameters();
    	}
    }
    
    private final class SurfaceCallback implements SurfaceHolder.Callback {
    	
    	@Override
    	public final void surfaceCreated(SurfaceHolder surfaceHolder) {
    		try {
    			// When any front camera exists, id 1 is opened and recorded as front (cameraFacing
    			// 0).
    			if(hasFrontCamera()){
    				//带前置摄像头
    				cameraFacing = 0;
    				camera = Camera.open(1);
    			}else{
    				cameraFacing = 1;
    				camera = Camera.open();
    				// With no front camera there is nothing to switch to, so the switch button is
    				// hidden.
    				cameraTypeButton.setVisibility(View.GONE);
    			}
    			camera.setDisplayOrientation(90);
    			// Parameters are set before the preview starts, and the surface is attached before
    			// startPreview.
    			configureParameters();
    			camera.setPreviewDisplay(surfaceHolder);
    			camera.startPreview();
    			takePictureButton.setVisibility(View.VISIBLE);
    		} catch (Exception e) {
    			Log.e(e);
    		}
    	}
    	
    	@Override
    	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    	}
    	
    	@Override
    	public final void surfaceDestroyed(SurfaceHolder holder) {
    		if(camera!=null){
    			// Frees the device for other apps, and the null makes onClick ignore taps until a
    			// new surface opens a camera.
    			camera.release();
    			camera = null;
    		}
    	}
    }
    
    private final class PictureTakenCallback implements Camera.PictureCallback {
    	
    	private Activity activity = CameraActivity.this;
    	
    	@Override
    	public final void onPictureTaken(byte[] data,Camera camera) {
    		try {
    			// Freezes the preview on the shot until cancel calls startPreview again.
    			camera.stopPreview();
    			if(data == null){
    				return;
    			}
				Bitmap srcBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				// Front shots are turned 270 degrees and back shots 90 degrees, to match the
				// 90-degree display orientation set when the camera opens.
				if(cameraFacing==0){
					srcBitmap = BitmapUtils.getRotateBitmap(srcBitmap, 270f, 1f, 1f, activity, cameraFacing);
				}else{
					srcBitmap = BitmapUtils.getRotateBitmap(srcBitmap, 90f, 1f, 1f, activity);
				}
				Intent intent = new Intent(activity,CropImageActivity.class);
				// A non-empty path and a decoded bitmap send a saved file as "PATH". Otherwise the
				// raw JPEG bytes go as "DATA".
				if(StringHelper.isNotNullAndEmpty(path) && srcBitmap!=null ){
					File file = new File(path).getParentFile();
					// getParentFile() is null for a bare file name, so directories are created
					// only for a real parent.
					if(file != null && !file.exists()){
						file.mkdirs();
					}
					BitmapUtils.saveBitmap(srcBitmap, path);
					intent.putExtra("PATH", path);
				}else{
					intent.putExtra("DATA", data);
				}
				intent.putExtra("TYPE", type);
				// onActivityResult accepts RESULT_OK from any request code, not only 100101.
				activity.startActivityForResult(intent, 100101);
    		} catch (Exception e) {
    			Log.e(e);
    		}
    	}
    }
    
    public boolean equalRate(Size size,float rate){
    	// For example, 1920x1080 gives about 1.7778, which matches a rate of 1.78 because the
    	// difference of about 0.002 is within 0.03.
    	float scaleRate = ((float) size.width) / size.height;
    	return ( Math.abs(scaleRate- rate ) <= 0.03 ) ;
    }
    
    public Size getPropPictureSize(List<Size> sizeList, float rate, int LowWidth) {
		Log.i("CloudMed","list.size:" + sizeList.size());
		// Sorts the caller's list in place, by ascending width.
		Collections.sort(sizeList,sizeComparator);
		int index = 0;
		for (Size size : sizeList) {
			Log.i("CloudMed", "PictureSize : w = " + size.width + "h = " + size.height);
			if (size.width >= LowWidth) {
				int shortSide = size.width < size.height? size.width : size.height;
				int longSide = size.width >= size.height? size.width	: size.height;
				// Compares long:short with screenHeight:screenWidth by cross-multiplying, so the
				// match is exact and free of float error. On a 1080x1920 screen, 1280x720 matches
				// because 720*1920 and 1280*1080 both equal 1382400.
				if (shortSide * screenHeight == longSide * screenWidth) {
					break;
				}
			}
			index++;
		}
		// With no match, the widest size is used. An empty list gives index -1, so get throws.
		if (index == sizeList.size()) {
			index = sizeList.size() - 1;
		}
		return sizeList.get(index);
	}
    
    public boolean hasFrontCamera(){
    	boolean hasFrontCamera = false;
    	 Camera.CameraInfo info = new Camera.CameraInfo();
		 int cameraCount = Camera.getNumberOfCameras();
		 for(int j=0;j<cameraCount;j++){
			 Camera.getCameraInfo(j, info);
			 if( info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
				 hasFrontCamera = true;
				 break;
			 }
		 }
		return hasFrontCamera;
    }
    
    private void configureParameters(){
    	if(camera==null){
    		return;
    	}
    	Camera.Parameters params = camera.getParameters();
		
		List<Size> sizes = params.getSupportedPictureSizes(); 
		String phoneModel = Build.MODEL;
		// TINY4412 设备不设置图片尺寸
		if(!"Full Android on TINY4412".equals(phoneModel)){
			Size size = getPropPictureSize(sizes, pictureRatio, 0);
	        params.setPictureSize(size.width, size.height);
		}
        // 100 is the highest JPEG quality.
        params.setJpegQuality(100);
        params.setPictureFormat(ImageFormat.JPEG);
        camera.setParameters(params);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	// A cancelled crop leaves this screen open on the frozen frame.
    	if(resultCode == RESULT_OK){
    		 setResult(RESULT_OK, intent);
    		 finish();
    	}
    }
    
    /**
     * Orders only by width, and Collections.sort is stable, so sizes of equal width keep their
     * order from the list.
     */
    public class CameraSizeComparator implements Comparator<Size> {
 		@Override
 		public int compare(Size lhs, Size rhs) {
 			if (lhs.width == rhs.width) {
 				return 0;
 			} else if (lhs.width > rhs.width) {
 				return 1;
 			} else {
 				return -1;
 			}
 		}
 	}
}
