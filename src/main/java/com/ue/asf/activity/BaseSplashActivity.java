/*
 * Abstract splash screen that subclasses build with a layout id and, if needed, a raw resource id
 * for a bundled database. After showing the layout, it checks for a box.config file on the SD
 * path. In debug builds it shows the configured start URL and waits for OK before going on.
 * goStart runs the subclass's init() and then the update check. When APKHelper reports that an
 * update is needed, the splash finishes. When no update is needed or the check fails, the
 * subclass's go() runs.
 */
package com.ue.asf.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.mitara.gd_dx_teacher.BuildConfig;
import com.ue.asf.activity.util.OnUpdateLisenter;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.util.APKHelper;
import com.ue.asf.util.FileHelper;
import com.ue.box.util.Configuration;
import com.ue.box.util.SystemUtils;

import java.io.File;

import xsf.util.Log;
import xsf.util.StringHelper;

public abstract class BaseSplashActivity extends BaseObserverActivity {
	
	/**
	 * Android creates activities through a no-argument constructor, so each subclass needs one
	 * that calls one of these with its ids.
	 */
	public BaseSplashActivity(int contentLayoutId) {
		this.contentLayoutId = contentLayoutId;
	}
	
	public BaseSplashActivity(int contentLayoutId, int databaseId) {
		this.contentLayoutId = contentLayoutId;
		this.databaseId = databaseId;
	}
	
	private int contentLayoutId;
	/**
	 * Stays 0 when the one-argument constructor is used, and copyDataBase passes it to
	 * FileHelper.copyRawFile.
	 */
	private int databaseId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log("in " + BaseSplashActivity.class.getSimpleName() + "...");
		
		setContentView(contentLayoutId);
		
		// 检查box.config文件,如果有显示启动方式
		configFileToast();
	}
	
	public void configFileToast(){
		String path = ASFApplication.SD_PATH + Configuration.APP_CONFIG_FILE;
		File file = new File(path);
		if(file.exists()){
			if(BuildConfig.DEBUG){
				AlertDialog.Builder dlg = new AlertDialog.Builder(this);
				dlg.setTitle("提示");
				String content = "您正在使用box.config文件\n地址为：" + ASFApplication.WWW_BASE+ASFApplication.INDEX_URL;
				dlg.setMessage(content);
				dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goStart();
					}
				});
				dlg.show();
			}else{
				goStart();
			}
			// This toast shows whenever the config file exists, whichever branch ran.
			SystemUtils.showToast(this, "您正在使用box.config文件");
		}else{
			goStart();
		}
	}
	
	public void goStart(){
		init();
		goMain();
	}
	
	public void goMain(){
		// When no update URL is set, the listener is called directly with false, so go() runs.
		if (StringHelper.isNotNullAndEmpty(ASFApplication.UPDATA_BASE_URL))
			APKHelper.update(this, ASFApplication.UPDATA_BASE_URL, updateLisenter);
		else
			updateLisenter.succeed(false);
	}
	
	private OnUpdateLisenter updateLisenter = new OnUpdateLisenter() {
		
		@Override
		public void upldating(long allSize, long downloadSize) {
		}
		
		@Override
		public void succeed(boolean isNeedUpdate) {
			if(isNeedUpdate){
				// When an update is needed, the splash ends without calling go().
				finish();
			}else{
				// 启动后续方法
				go();
			}
		}
		
		@Override
		public void error() {
			// A failed update goes on with the current version, as when none is needed.
			go();
		}
	}; 
	
	protected abstract void init();
	
	protected abstract void go();
	
	protected void instanVoice(){
		final String GOOGLE_VOICE_APK = "google_voice.apk";
		final String GOOGLE_VOICE_PACKAGE = "com.google.android.voicesearch";
		APKHelper.installFromAssets(this, GOOGLE_VOICE_APK, GOOGLE_VOICE_PACKAGE);
		
	}
	
	protected void copyDataBase(){
		final String dataBaseFileName = "database.sqlite";
		File dbDir = new File(ASFApplication.getDataBaseDir());
        if (!dbDir.exists()){
        	dbDir.mkdirs();
        }
        // The path is joined with no separator, so getDataBaseDir() must end with one.
        File dbFile = new File(ASFApplication.getDataBaseDir() + dataBaseFileName);
        if(dbFile.exists()){
        }
        // The copy happens only when the file is missing, so an existing database is never
        // replaced.
        if(!dbFile.exists()){
        	Log.d(ASFApplication.ID, "准备复制数据库...");
        	boolean result = FileHelper.copyRawFile(this, databaseId, dbFile, true);
        	Log.d(ASFApplication.ID, "数据库复制" + (result ? "成功" : "失败"));
        }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request 10021 returning RESULT_CANCELED continues into go().
		if(requestCode == 10021 && resultCode == RESULT_CANCELED){
			go();
		}
	}
}
