/*
 * Base for sync clients. setChanged runs before each notify, because Observable only delivers to
 * observers after it has been marked changed.
 */
package com.ue.datasync.sync.common;

import com.ue.datasync.entity.SyncResult;

import java.util.Observable;

/**
 *  数据同步基类对象
 *
 */
public abstract class BaseDataSync extends Observable implements IDataSync{
	
	public void notifyObservers(SyncResult result) {		
		setChanged();
		super.notifyObservers(result);		 
	}
}
