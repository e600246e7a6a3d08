package com.ue.asf.task;

import xsf.Result;

/**
 * 任务回调: doing() 在工作线程中执行, update() 在主线程中执行。
 */
public interface TaskListener {
	/** 在工作线程中执行耗时操作 */
	void doing();

	/** 在主线程中用 doing() 的结果更新界面 */
	void update(Result result);
}
