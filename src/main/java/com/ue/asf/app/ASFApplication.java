/*
 * Holds process-wide settings in static fields and restores them at startup. onCreate reads the
 * saved log server, starts logging and queues a remote configuration fetch whose result may switch
 * or clear that log server. It then restores the saved user fields and data version, reads the
 * device id and app version, and flags a first run when the version differs from the saved one.
 * Static helpers build the work, database and temp paths from the data and SD paths, and parseURL
 * fills in URL placeholders.
 */
package com.ue.asf.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ue.asf.device.util.Device;
import com.ue.asf.http.HttpClient;
import com.ue.asf.task.TaskItem;
import com.ue.asf.task.executor.TaskPoolExecutor;
import com.ue.asf.util.FileHelper;

import org.json.JSONObject;

import xsf.Result;
import xsf.util.Log;
import xsf.util.StringHelper;

public class ASFApplication extends Application {
	/* id */
	public static String ID = "box";
	public static String LOG_SERVER= null;
	@Deprecated
	public static String NAME = ID;
	/* 包名 */
	public static String PACKAGE_NAME = "com.ue.box";
	public static String SERVER_BASE_URL;
	public static String UPDATA_BASE_URL;
	public static String WWW_BASE;
	/* index-url */
	public static String INDEX_URL;
	/* new-message-url */
	public static String NEW_MESSAGE_URL;
	/* activity-url */
	public static String ACTIVITY_URL;
	/* welcome-url */
	public static String WELCOME_URL;
	public static String LOGIN_NAME;
	public static String PASSWORD_KEY="111111";
	public static String USER_ID;
	public static String USER_NAME= "0";
	public static String DEVICE_ID = "";
	/* 当前软件的发布版本号 */
	public static float VERSION = 0;
	public static float DATA_VERSION = 0;
	/* SD卡路径 */
	public static final String SD_PATH = FileHelper.getSDPath();
	/* DATA所在路径 */
	public static final String DATA_PATH = FileHelper.getDataDirectory();
	
	/* 备用返回代码 */
    public static int BACK_CODE = 0;
    
    /* Message Server */
    public static String MESSAGE_HOST = "203.0.113.78";
    public static int MESSAGE_PORT = 5222;
    /* socke server */
    public static String HOST = "127.0.0.1";
    public static int PORT = 6622;
    
    public static final String ASSET_PATH = "file:///android_asset/";
	/**
	 * Set when the instance is constructed, which gives static code a context before onCreate
	 * runs.
	 */
	public static Context self;
	/**
	 * The preferences file is named after ID and opened in onCreate; the field is null until then.
	 */
	SharedPreferences preferences = null;
	public ASFApplication() {
		self=this;
	}
	/* 用于指示用户账号是否有效 */
	public static boolean IS_INVALID = false;
	/* 用于指示用户是否为查看模式 */
	public static boolean IS_LOOK = false;
	/* logo图片 */
	public static int LOGO_RESID = 0;
	/* 是否允许通知提醒 */
	public static boolean IS_REMIND = true;
	public static boolean IS_NIGHT_REMIND = false;
	/* 通知提醒声音 */
	public static int REMIND_SOUND_ID = 1;
	/* 是否允许震动提醒 */
	public static boolean IS_VIBRATE_REMIND = true;
	/* 夜间提醒开始时间 */
	public static int NIGHT_BEGIN_HOUR = 7;
	/* 夜间提醒结束时间  */
	public static int NIGHT_END_HOUR = 22;
	public static long TIME_OFFSET = 0;
	/* 用于指示是否第一次启动 */
	public static boolean IS_FIRST_RUNING = false;
	
	@Override
	public void onCreate() {
		// Set first so that getWorkDir and getDataBaseDir reflect the real package name for
		// everything that follows.
		PACKAGE_NAME = getPackageName();
		preferences = getSharedPreferences(ID, Context.MODE_PRIVATE);
		//远程配置
		if(preferences.contains("LOG_SERVER")){
			// Loaded before Log.startLog so that logging starts with the saved server.
			LOG_SERVER = preferences.getString("LOG_SERVER", null);
		}
		Log.startLog(this);
		Log.i("remoteConfig...");
		TaskPoolExecutor.getInstance().execute(new TaskItem() {
			private ASFApplication app = ASFApplication.this;
			@Override
			public void doing() {
				HttpClient httpClient = new HttpClient();
				// A blank or null response sets no result, so update sees null and leaves the
				// stored setting alone.
				String config = httpClient.postStream("https://config.example/box_config/master/box.config", 2000);
				if(StringHelper.isNotNullAndEmpty(config)) {
					Result result = new Result();
					result.setData(config);
					this.setResult(result);
				}
			}
			@Override
			public void update(Result result) {
				if(result == null || result.getData() == null) return;
				SharedPreferences.Editor editor = null;
				try {
					String config = (String) result.getData();
					Log.i(ID,"config:"+config);
					JSONObject jsonObject = new JSONObject(config);
					// Missing fields default to invalid and to the wildcard app id.
					boolean isValid =  false;
					String appId = "*";
					if(jsonObject.has("isValid"))
					isValid = jsonObject.getBoolean("isValid");
					if(jsonObject.has("appId"))
					appId = jsonObject.getString("appId");
					// A valid config switches the log server only when appId is * or equals ID
					// ignoring case, and logServer differs from the current one; appId BOX matches
					// ID box.
					if(isValid){
						if(jsonObject.has("logServer")){
							if ("*".equals(appId) || ID.equalsIgnoreCase(appId)) {
								String logServer = jsonObject.getString("logServer");
								if(logServer!=null&&!logServer.equals(LOG_SERVER)){
									Log.startLog(app,logServer);
									editor = app.preferences.edit();
									LOG_SERVER = logServer;
									editor.putString("LOG_SERVER", logServer);
								}
							}
						}
					}else{
						// A config that is not valid, or has no isValid field, clears the current
						// log server and its saved key.
						if(LOG_SERVER!=null){
							LOG_SERVER = null;
							editor = app.preferences.edit();
							editor.remove("LOG_SERVER");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// An editor exists only when something changed, so commit runs at most once
					// and only in that case.
					if(editor!=null){
						editor.commit();
					}
				}
			}
		});
		super.onCreate();
		// Each user field is overwritten only when its key was saved; otherwise the static default
		// stays, so USER_NAME stays 0.
		if(preferences.contains("USER_ID")){
			USER_ID = preferences.getString("USER_ID", null);
		}
		if(preferences.contains("USER_NAME")){
			USER_NAME = preferences.getString("USER_NAME", null);
		}
		if(preferences.contains("PASSWORD_KEY")){
			PASSWORD_KEY = preferences.getString("PASSWORD_KEY", null);
		}
		if(preferences.contains("LOGIN_NAME")){
			LOGIN_NAME = preferences.getString("LOGIN_NAME", null);
		}
		// A missing dataVersion reads as 0.
		DATA_VERSION = preferences.getFloat("dataVersion", 0);
		/* 获得唯一标识码 */
		Device device = new Device(this);
		DEVICE_ID = device.getUuid();
		VERSION = device.getVersion();
		// The saved VERSION defaults to 0, so a fresh install with a nonzero version counts as a
		// first run. The new version is saved at once, so later launches are not flagged.
		if(preferences.getFloat("VERSION",0)!=VERSION){
			/* 指示是第一次运行 */
			IS_FIRST_RUNING = true;
			SharedPreferences.Editor editor = preferences.edit();
			editor.putFloat("VERSION",VERSION);
			editor.commit();
		}
	}
	private LocationClient locationClient;
	public static float getVersion() {
		return VERSION;
	}
	
	public static String getWorkDir(){
		// With ID box and package com.ue.box this gives DATA_PATH + data/com.ue.box/box/; before
		// onCreate runs, PACKAGE_NAME keeps its default.
		return DATA_PATH + "data/" + PACKAGE_NAME + "/" + ID + "/";
	}
	public static String getExternalWorkDir(){
		return SD_PATH + "data/" + ID + "/";
	}
	/* 获取数据库存放路径工作路径 */
	public static String getDataBaseDir(){
		return DATA_PATH + "data/" + PACKAGE_NAME + "/databases/";
	}
	public static String getTempDir(){
		// Lives on external storage, under the SD work dir rather than the internal one.
		return getExternalWorkDir() + "temp/";
	}
	/**
	 *	解析URL变量,[ASSET_PATH],[SD_PATH],[SERVER_BASE_URL],[WWW_BASE] 
	 *	*/
	public static String parseURL(String url){
		// A null url is returned as null. A placeholder whose value is null stays in the text, so
		// [SERVER_BASE_URL]/list is unchanged until the base URL is set.
		if(url!=null){
			//替换变量
			url = url.replace("[ASSET_PATH]", ASSET_PATH);
			if(SD_PATH!=null) url = url.replace("[SD_PATH]", SD_PATH);
			if(SERVER_BASE_URL!=null) url = url.replace("[SERVER_BASE_URL]", SERVER_BASE_URL);
			if(WWW_BASE!=null) url = url.replace("[WWW_BASE]", WWW_BASE);
		}
		return url;
	}
	public LocationClient getBDLocationClient(){
		// Created once and reused; this only configures the client and does not start it.
		if(locationClient==null) {
			locationClient = new LocationClient(getApplicationContext());
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
			option.setCoorType("gcj02");//返回gcj02坐标系的定位结果
			option.setScanSpan(1000);//定位请求间隔1000ms
			option.setIsNeedAddress(true);//需要地址信息
			locationClient.setLocOption(option);
		}
		return locationClient;
	}
}
