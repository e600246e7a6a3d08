/*
 * Shared mutable settings for sync: debug flags, sync type codes, request URLs and timing.
 */
package com.ue.datasync.sync.common;

/**
 *  常用变量
 *
 */
public class Constants {

	/**
	 * 调试开关，打印LOG开关
	 */
	public static boolean DEBUG = true;
	public static boolean TEST = false;
	/*======================
	 * 数据同步参数 start=========================
	 ======================*/	
	public final static int SYNC_TYPE_DATABASE =1;//数据库下载类型
	public final static int SYNC_TYPE_DOWNLOAD =2;
	public final static int SYNC_TYPE_UPLOAD =3;
	public final static int SYNC_TYPE_RETRIEVE =4;//数据获取同步
	public final static int SYNC_TYPE_SINGLE_CHAT =5;//单对单聊天同步
	
	public static boolean ENABLE_SYNC_DATA = true; //启用同步数据
	
	public static boolean USE_DATABASE_FILE = false;//是否使用独立App的数据库文件进行更新
	public static boolean GET_DATABASE_VERSION = true;//是否获取数据库版本进行数据库更新
	
	/**
	 * 请求URL 包含参数
	 */
	public static String RETRIEVE_URL = "";//数据获取URL
	public static String UPLOAD_URL = "";//上传URL	
		
	/**
	 * These defaults are query strings, not full addresses. NetworkClient sends them as they are
	 * or appends more parameters, for example "&type=getTasks".
	 */
	public static final String DEFAULT_RETRIEVE_URL = "appBaseAction=1&syncAction=retrieve";
	public static final String DEFAULT_UPLOAD_URL = "appBaseAction=1&syncAction=upload";

	public static String DOWNLOAD_ACTION_KEY = "type";
	public static String ACTION_GET_TASK_COUNT = "getTaskCount";
	public static String ACTION_GET_TASKS = "getTasks";
	public static String ACTION_COMPLETE_TASKS = "completeTasks";
	//下载URL
	public static String DOWNLOAD_URL = "";//下载URL	
	public static final String DEFAULT_DOWNLOAD_URL = "appBaseAction=1&syncAction=download";
	
	//数据库更新地址
	public static String DATABASE_UPDATE_URL = "";//数据库更新URL	
	/**
	 * Appended to ASFApplication.UPDATA_BASE_URL in NetworkClient.getDatabaseUpdateString, as is
	 * DATABASE_VERSION_URL.
	 */
	public static final String DEFAULT_DATABASE_UPDATE_URL = "database.xml";
	//数据库版本更新地址
	public static String DATABASE_VERSION_URL = "version.txt";//数据库版本URL	
	
	/**
	 * 5 * 60 * 1000 = 300000 milliseconds.
	 */
	public static long TIME_SYNC_INTERVAL = 5 * 60 * 1000;//同步时间间隔 5分钟
	public static int FETCH_TASK_COUNT = 2;
	
	
	static{		
		// Runs after the field initializers in textual order, so each empty URL is replaced by its
		// default. Callers may still reassign the URLs later.
		UPLOAD_URL = DEFAULT_UPLOAD_URL;
		RETRIEVE_URL = DEFAULT_RETRIEVE_URL;
		DOWNLOAD_URL = DEFAULT_DOWNLOAD_URL;
		DATABASE_UPDATE_URL = DEFAULT_DATABASE_UPDATE_URL;		
		
	}
	/*======================
	 * 数据同步参数   end=========================
	 ======================*/
}
