/*
 * Sets up the application. When the class loads, it tries to load a native library and logs
 * failure instead of crashing. onCreate then runs a fixed order of steps: push init, working
 * folder, package name and resources, config loading, path placeholder expansion, connection
 * manager, common init, the video client, the base onCreate, and finally the sync manager. The
 * static fields share these singletons and URLs with the rest of the app, for example
 * connectionManager and syncManager used by SplashActivity and Box.
 */
package com.ue.box.app;

import android.util.Log;

import com.ue.asf.app.ASFApplication;
import com.ue.box.connection.IConnectionManager;
import com.ue.box.connection.defaults.ConnectionManager;
import com.ue.box.connection.garsadex.GarsadexVPNManager;
import com.ue.box.receiver.JPushManager;
import com.ue.box.util.BoxHelper;
import com.ue.box.util.Configuration;
import com.ue.box.util.ResourceUtils;
import com.ue.box.util.SystemUtils;
import com.ue.datasync.DataSyncManager;
import com.ue.oa.config.Feature;
import com.ue.oa.util.AppHelper;
import com.ue.oa.util.LogUtil;
import com.ue.oa.util.PropertyUtil;

import java.io.File;

import xsf.util.PolyvVideoAplSetting;
import xsf.util.StringHelper;

public class BoxApplication extends ASFApplication{
	public static DataSyncManager syncManager;
	public static IConnectionManager connectionManager;
	public static float databaseVersion = 0F;
	/**
	 * Keeps WWW_BASE with its placeholders unexpanded, as it was before initPostConfig rewrote it.
	 */
	public static String WWW_BASE_ORIGINAL = "";
	public static String USER_ICON_URL = "";
	public static String PUSH_MESSAGE_URL = "";
	public static String ORGANIZE_ID;
	public static String LOADING_IMAGE = "splash";
	public static String TEMP_INDEX_URL = "";
	/**
	 * Reset to 0 on each onCreate.
	 */
	public static int TASK_ID = 0;
	public static boolean FADE_SPLASH_SCREEN = false;
	public static boolean isFrist=true;
	public static boolean isLifePush = false;
	private static final String LIBRARY_NAME = "opencv_java3";
	static {
		try {
			Log.e("loadLibrary", LIBRARY_NAME);
			System.loadLibrary(LIBRARY_NAME);
		} catch (Error e) {
			Log.e("loadLibrary","Native code library failed to load.\n" + e);
		} catch (Exception e) {
			Log.e("loadLibrary","Exception: " + e);
		}
	}
	
	@Override
	public void onCreate() {
		JPushManager.initPush(this);
		ASFApplication.self = this;
		this.rootMkdirs();
		TASK_ID=0;
		
		ASFApplication.PACKAGE_NAME = getPackageName();
		ResourceUtils.getInstance(this);
		this.initConfig();
		// Copies and rewrites WWW_BASE once. Calling it again would find no placeholders and
		// overwrite WWW_BASE_ORIGINAL with the expanded value.
		this.initPostConfig();
		this.initConnection();
		
		//通用的初始化
		AppHelper.commonInit(getApplicationContext());

		initPolyvCilent();
		super.onCreate();
		// After super.onCreate, which restores the signed-in USER_ID: the database is per user.
		initSyncManager();
	}
	public void initPolyvCilent(){
		PolyvVideoAplSetting.initPolyvCilent(this);
	}

	private void rootMkdirs(){
		File folder = new File(ASFApplication.getExternalWorkDir());
		if( !folder.exists() )
			folder.mkdirs();
	}
	
	private void initPostConfig(){
		WWW_BASE_ORIGINAL = ASFApplication.WWW_BASE;
		
		ASFApplication.WWW_BASE = WWW_BASE
				.replace("[WORK_PATH]", ASFApplication.getWorkDir())
				.replace("[EXTERNAL_WORK_PATH]", ASFApplication.getExternalWorkDir() )
				.replace("[ASSET_PATH]", "file:///android_asset/")
				.replace("[PACKAGE_EXTERNAL_WORK_PATH]", BoxHelper.getPackagePath(this));
		
		 TEMP_INDEX_URL = ASFApplication.INDEX_URL;
		 
		 // 事先判断打包是jpg还是png格式
		 if(Feature.SPLASH_IMAGE_JPG)
			 LOADING_IMAGE="splash_jpg";
	}
	
	protected void initConnection() {
		// A GarsadexVPNManager is chosen with the VPN feature, which SplashActivity relies on when
		// it casts connectionManager.
		if(Feature.FEATURE_VPN)
			connectionManager = new GarsadexVPNManager();
		else {
			connectionManager = new ConnectionManager();
		}
		connectionManager.init(this);
	}
	
	protected void initSyncManager(){
		syncManager = new DataSyncManager( this );
		syncManager.init();
	}
	
	public void initConfig(){
		String projectKey = SystemUtils.getMetaData(this ,"project_key");
		// A null project key still yields a name such as "config_null.properties"; this name is
		// used only for the debug copy.
		String configFile = "config_" + projectKey + ".properties";
		String configStr = "";
		File file = new File(ASFApplication.SD_PATH + Configuration.APP_CONFIG_FILE); 
		// A config file at SD_PATH + APP_CONFIG_FILE wins. Otherwise the asset
		// config_<key>.properties is read if the key is non-empty; if not, configStr stays empty.
		if(file.exists()){
			
			configStr = PropertyUtil.initProperties(this.getApplicationContext(), file) ;
		}else{
			if(StringHelper.isNotNullAndEmpty(projectKey)){
				configStr =  PropertyUtil.initAssetProperties(this.getApplicationContext(), configFile);
			}
		}
		this.rootMkdirs();
		String externalConfigFile = ASFApplication.getExternalWorkDir() + configFile;
		
		// Debug builds write the loaded text to the external work directory for inspection.
		if( Feature.DEBUG )
			PropertyUtil.write(externalConfigFile, configStr);
		
		// configStr is reused here only to build the version and key log line.
		configStr = "ASFApplication.VERSION="+ASFApplication.VERSION+"\n";
		configStr += "project_key="+projectKey;
		LogUtil.printLog(configStr);
		
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
