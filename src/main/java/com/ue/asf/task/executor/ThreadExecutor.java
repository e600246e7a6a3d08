/*
 * Runs one TaskItem's doing() on a new thread, then posts the item to a static Handler, so
 * update() receives the item's Result on that Handler's looper thread.
 */
package com.ue.asf.task.executor;

import android.os.Handler;
import android.os.Message;

import com.ue.asf.task.TaskItem;

/**
 * 任务运行线程,利用handler机制在ui线程中回调结果
 */
public class ThreadExecutor extends Thread {

	private static Handler handler = new Handler() {
		@Override
		public final void handleMessage(final Message msg) {
			if (msg != null && msg.obj != null) {
				TaskItem taskItem = (TaskItem) msg.obj;
				taskItem.update(taskItem.getResult());
			}
		}
	};

	public TaskItem item = null;
	public ThreadExecutor() {
	}

	public void execute(TaskItem item) {
		this.item = item;
		// start() makes each instance usable once; a second execute on the same object throws
		// IllegalThreadStateException.
		this.start();
	}

	@Override
	public void run() {
		if (item != null) {
			item.doing();
			// 通过Handler在主线程回调结果
			Message m = handler.obtainMessage();
			m.obj = item;
			handler.sendMessage(m);
		}
	}

}
