package com.ue.asf.task.executor;

import android.os.Handler;
import android.os.Looper;

import com.ue.asf.task.TaskItem;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xsf.util.Log;

/**
 * 线程池任务执行器: doing() 在池中线程执行, update() 通过Handler在主线程回调。
 */
public class TaskPoolExecutor {
	// A cached pool grows on demand: TaskQueueExecutor keeps one of its threads busy for good,
	// so a fixed pool could leave queued tasks waiting.
	private static final ExecutorService executorService = Executors.newCachedThreadPool();
	private static TaskPoolExecutor instance = null;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private TaskPoolExecutor() {
	}

	public static synchronized TaskPoolExecutor getInstance() {
		if (instance == null) {
			instance = new TaskPoolExecutor();
		}
		return instance;
	}

	public static ExecutorService getExecutorService() {
		return executorService;
	}

	public void execute(final TaskItem item) {
		if (item == null) {
			return;
		}
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					item.doing();
				} catch (Exception e) {
					// update still runs, with whatever result was set, so the screen can recover.
					Log.e(e);
				}
				// 通过Handler在主线程回调结果
				handler.post(new Runnable() {
					@Override
					public void run() {
						item.update(item.getResult());
					}
				});
			}
		});
	}
}
