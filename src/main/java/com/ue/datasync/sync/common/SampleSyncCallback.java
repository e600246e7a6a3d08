/*
 * Demonstration observer for sync clients: it prints each SyncResult with a prefix chosen by sync
 * type.
 */
package com.ue.datasync.sync.common;

import com.ue.datasync.callback.SyncCallback;
import com.ue.datasync.entity.SyncResult;

import java.util.Observable;

/**
 *  数据同步通用回调演示
 *
 */
public class SampleSyncCallback implements SyncCallback {
		
	@Override
	public void onSynced(SyncResult result){
		if(result!=null){
			int syncType = result.getType();
			String message = result.getMessage();
			boolean success = result.isSuccess();
			
			// Upload messages keep no prefix, and retrieve messages are only made non-null through
			// string concatenation.
			if(syncType==Constants.SYNC_TYPE_DATABASE){
				message = "数据库同步:" + message;
			}else if(syncType==Constants.SYNC_TYPE_UPLOAD){
				
			}else if(syncType==Constants.SYNC_TYPE_DOWNLOAD){
				message = "数据下载:" + message;
			}else if(syncType==Constants.SYNC_TYPE_RETRIEVE){
				message = "" + message;
			}
			
			System.out.println("callback: " + success + " - " + message);
		}
	}	

	@SuppressWarnings("deprecation")
	@Override
	public void update(Observable observable, Object data) {
		SyncResult result = null;
		// Ignores notifications whose data is not a SyncResult.
		if (data != null && data instanceof SyncResult) {
			result = (SyncResult) data;
			onSynced(result);
			/* 同步成功之后删除，只是用于临时性更新，如果用于永久性更新，删除这行即可 */
			if (result.isSuccess()) {				
				// Unregisters after the first successful result, so this callback serves one sync
				// only. After a failure it stays registered for the next attempt.
				observable.deleteObserver(this);
			}
		}
	}
}
