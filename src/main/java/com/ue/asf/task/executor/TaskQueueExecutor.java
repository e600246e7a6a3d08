package com.ue.asf.task.executor;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.ue.asf.task.TaskItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xsf.util.Log;

public class TaskQueueExecutor extends Thread {
    // Each worker has its own list, so a quit worker clears only the tasks it was given
    private List<TaskItem> taskQueue = null;
    private static TaskQueueExecutor instance = null;
    private static final Handler handler = new Handler() {
        @Override
        public final void handleMessage(final Message msg) {
            if (msg != null && msg.obj != null) {
                TaskItem taskItem = (TaskItem) msg.obj;
                taskItem.update(taskItem.getResult());
            }
        }
    };
    private volatile boolean quitRequested = false;

    public TaskQueueExecutor() {
        quitRequested = false;
        this.taskQueue = Collections.synchronizedList(new ArrayList<TaskItem>());
        TaskPoolExecutor.getExecutorService().submit(this);
    }

    public static synchronized TaskQueueExecutor getInstance() {
        if (instance == null) {
            instance = new TaskQueueExecutor();
        }
        return instance;
    }

    public void execute(TaskItem item) {
        enqueue(item);
    }

    public void execute(TaskItem item, boolean quitOldThread) {
        if (quitOldThread && instance != null) {
            instance.quit();
        }
        enqueue(item);
    }

    // Adds to the current worker, a new one after quit(), and wakes it under its own lock
    private static void enqueue(TaskItem item) {
        TaskQueueExecutor executor = getInstance();
        synchronized (executor) {
            executor.taskQueue.add(item);
            executor.notify();
        }
    }

    @Override
    public void run() {
        // Set here, so it lowers the worker's pool thread and not the caller of getInstance()
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (!quitRequested) {
            try {
                while (taskQueue.size() > 0) {
                    TaskItem item = taskQueue.remove(0);
                    item.doing();
                    // 通过Handler在主线程回调结果
                    Message m = handler.obtainMessage();
                    m.obj = item;
                    handler.sendMessage(m);
                    if (quitRequested) {
                        taskQueue.clear();
                        return;
                    }
                }
                synchronized (this) {
                    try {
                        // Checked under the lock that enqueue() and quit() notify on, so no wake-up is lost
                        if (taskQueue.isEmpty() && !quitRequested) {
                            this.wait();
                        }
                    } catch (InterruptedException e) {
                        Log.e(e);
                        if (quitRequested) {
                            taskQueue.clear();
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(e);
            }
        }
    }

    public void quit() {
        this.quitRequested = true;
        synchronized (this) {
            this.notify();
        }
        instance = null;
    }

}
