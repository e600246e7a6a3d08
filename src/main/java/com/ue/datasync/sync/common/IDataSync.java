package com.ue.datasync.sync.common;

/**
 *  数据同步接口
 *
 */
public interface IDataSync {

	/**
	 * 
	 * @param syncType 同步类型
	 */
	void sync(Object syncType);
}
