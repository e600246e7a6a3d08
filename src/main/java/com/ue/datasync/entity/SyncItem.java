/*
 * Mutable holder for one upload task row: its id, user, device, operation, status, attempt count
 * and time stamps. Every time stamp is kept as text, and every field stays at its default until a
 * setter fills it.
 */
package com.ue.datasync.entity;

/**
 *  S_TASK 表的一条上传任务
 *
 */
public class SyncItem {
	private String id;
	private String userId;
	private String deviceId;
	private String operation;
	private int status;
	private String syncInfo;
	/**
	 * Starts at 0 in a new item.
	 */
	private int syncTimes;
	/**
	 * Plain strings; their format is whatever the code filling the item writes.
	 */
	private String lastSyncTime;
	private String createTime;
	private String receiveTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSyncInfo() {
		return syncInfo;
	}

	public void setSyncInfo(String syncInfo) {
		this.syncInfo = syncInfo;
	}

	public int getSyncTimes() {
		return syncTimes;
	}

	public void setSyncTimes(int syncTimes) {
		this.syncTimes = syncTimes;
	}

	public String getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(String lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}
}
