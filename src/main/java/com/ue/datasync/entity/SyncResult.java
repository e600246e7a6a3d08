/*
 * Immutable outcome of one sync: whether it succeeded, a message, and the sync type code.
 */
package com.ue.datasync.entity;

/**
 *  一次同步的结果，type 为同步类型（Constants.SYNC_TYPE_*）
 *
 */
public class SyncResult {
	private boolean success;
	private String message;
	private int type;

	public SyncResult(boolean success, String message, int type) {
		this.success = success;
		this.message = message;
		this.type = type;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public int getType() {
		return type;
	}
}
