package com.ue.datasync.sync;

import android.content.Context;
import android.util.Log;

import com.ue.datasync.callback.SyncCallback;
import com.ue.datasync.sync.common.BaseDataSync;
import com.ue.datasync.sync.common.Constants;
import com.ue.datasync.sync.database.DatabaseSyncClient;
import com.ue.datasync.sync.download.DataDownloadClient;
import com.ue.datasync.sync.retrieve.DataRetrieveClient;
import com.ue.datasync.sync.upload.DataUploadClient;
import com.ue.datasync.util.NetworkUtils;

import xsf.util.StringHelper;

/**
 *  数据同步客户端调用, 数据同步功能的请求地址必须创建
 *  1。数据库版本更新检查
 *  2。数据上传同步
 *  3。数据下载同步
 *  4。数据获取
 *
 */
public class SyncClient{  
	  
	private static final String TAG = SyncClient.class.getSimpleName();
	
	private Context context;
	private BaseDataSync uploadClient;
	private BaseDataSync downloadClient;
	private BaseDataSync dataRetrieveClient;	
	/**
	 * All four clients share one SyncCallback through setCallback.
	 */
	private BaseDataSync databaseSyncClient;

	/**
	 * True from the start of an upload/download run until its thread ends. It does not block
	 * retrieve or updateDatabase.
	 */
	private volatile boolean isUsingDatabase = false;//数据更新时，数据库是否在使用	
		
	public SyncClient(Context context){
		this.context = context;				
		uploadClient = new DataUploadClient(this.context);
		downloadClient = new DataDownloadClient(this.context);
		dataRetrieveClient = new DataRetrieveClient(this.context);
		databaseSyncClient = new DatabaseSyncClient(this.context);		
	}
	
	/**
	 * 设置回调函数
	 * @param callback
	 */
	public void setCallback(SyncCallback callback){
		uploadClient.addObserver(callback);
		downloadClient.addObserver(callback);
		dataRetrieveClient.addObserver(callback);
		databaseSyncClient.addObserver(callback);
	}

	/**
	 * 上传并下载离线数据。将在新的线程中运行，同时仅仅只能有一个实例，当前实例执行完成后其他实例方可
	 */
	public synchronized void syncOfflineData(){		
		// While a started run is still active, a call returns without doing anything. Without a
		// network connection no thread starts, and only a debug log is written.
		if(!isUsingDatabase){//非数据库更新时才可以上传，否则同步被阻塞						
			if(NetworkUtils.checkNetwork(context)){
				// Set before the thread starts, so a second call made meanwhile starts no other run.
				isUsingDatabase = true;
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
						// Upload always runs before download within the same thread, so local
						// changes reach the server before new data is pulled.
						if(isUploadSyncAvailable()){
							uploadClient.sync(Constants.SYNC_TYPE_UPLOAD);//上传同步数据
						}				
						if(isDownloadSyncAvailable()){		
							downloadClient.sync(Constants.SYNC_TYPE_DOWNLOAD);//下载同步数据				
						}
						} finally {
						// Reset after both steps, also after an exception, so the next syncOfflineData call can start a run.
						isUsingDatabase = false;
						}
					}
				}).start();
			}else{//网络连接问题
				if(Constants.DEBUG){
					Log.e(TAG,"网络未连接，同步任务未执行。");					
				}
			}		  
		}		
	}
	
	/**
	 * 同步数据获取,获取当前用户下所有数据,获取所有的数据列表
	 * @param syncTypeRetrieve 同步类型
	 */
	public void retrieve(final int syncTypeRetrieve){
		if(NetworkUtils.checkNetwork(context)){
			new Thread(new Runnable() {				 
				@Override
				public void run() {
					if(isRetrieveAvailable()){						
						dataRetrieveClient.sync(syncTypeRetrieve);
					}				
				}
			}).start();
		}else{//网络连接问题
			if(Constants.DEBUG){
				Log.e(TAG,"网络未连接，数据获取未执行。");					
			}
		}
	}
	 
	/**
	 * 数据库更新
	 */
	public void updateDatabase(){
		//网络已经链接 且数据库更新操作有效才可执行操作
		if(NetworkUtils.checkNetwork(context)){
			new Thread(new Runnable() {				 
				@Override
				public void run() {
					if(isDatabaseSyncAvailable()){//只有更新地址有效才更新
						databaseSyncClient.sync(Constants.SYNC_TYPE_DATABASE);//数据库更新同步
					}
				}
			}).start();
		}else{//网络连接问题
			if(Constants.DEBUG){
				Log.e(TAG,"网络未连接，数据库同步未执行。");					
			}
		}
	}
	 
	 /**
	 * 数据库同步地址是否有效，直接查看数据库更新路径
	 * @return
	 */
	private boolean isDatabaseSyncAvailable(){		
		// The URL check reads mutable statics. Constants fills them with defaults, so this returns
		// false only if someone clears the URL at runtime.
		return !StringHelper.isNullOrEmpty(Constants.DATABASE_UPDATE_URL);
	}
		
	/**
	 * 数据查询地址是否有效，直接查看数据获取路径
	 * @return
	 */
	private boolean isRetrieveAvailable(){
		return !StringHelper.isNullOrEmpty(Constants.RETRIEVE_URL);
	}
	
	/**
	 * 数据上传地址是否有效，直接查看数据上传路径
	 * @return
	 */
	private boolean isUploadSyncAvailable(){
		return !StringHelper.isNullOrEmpty(Constants.UPLOAD_URL);
	}
	
	/**
	 * 数据下载地址是否有效，直接查看数据下载路径
	 * @return
	 */
	private boolean isDownloadSyncAvailable(){
		return !StringHelper.isNullOrEmpty(Constants.DOWNLOAD_URL);
	}
}
