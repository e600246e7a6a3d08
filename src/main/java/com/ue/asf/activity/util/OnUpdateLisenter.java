package com.ue.asf.activity.util;

/**
 * 监听更新
 */
public abstract class OnUpdateLisenter {
	/**
	 * 监听更新过程的信息
	 * 
	 * @param totalLength
	 *            总大小
	 * @param upgradeLength
	 *            更新大小
	 */
	public abstract void upldating(final long totalLength,
			final long upgradeLength);

	/**
	 * 更新完成
	 * 
	 * @param isInstall
	 *            是否下载完成，准备安装
	 */
	public abstract void succeed(final boolean isInstall);
	
	/**
	 * 回调错误
	 */
	public abstract void error();
}
