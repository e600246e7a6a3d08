/*
 * Sync listener: an Observer that also receives each SyncResult through onSynced.
 */
package com.ue.datasync.callback;

import com.ue.datasync.entity.SyncResult;

import java.util.Observer;

public interface SyncCallback extends Observer {
	
	public void onSynced(SyncResult result);
}
