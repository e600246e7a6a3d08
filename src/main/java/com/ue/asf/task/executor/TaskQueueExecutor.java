package com.ue.asf.task.executor;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.ue.asf.task.TaskItem;

import java.util.ArrayList;
import java.util.List;

import xsf.util.Log;

public class TaskQueueExecutor extends Thread {
    private static List<TaskItem> taskQueue = null;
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
    private boolean quitRequested = false;

    public TaskQueueExecutor() {
        quitRequested = false;
        TaskQueueExecutor.taskQueue = new ArrayList<TaskItem>();
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        TaskPoolExecutor.getExecutorService().submit(this);
    }

    public static synchronized TaskQueueExecutor getInstance() {
        if (instance == null) {
            instance = new TaskQueueExecutor();
        }
        return instance;
    }

    public void execute(TaskItem runnable) {
        enqueue(runnable);
    }

    public void execute(TaskItem runnable, boolean quitOldThread) {
        if (quitOldThread && instance != null) {
            instance.quit();
        }
        enqueue(runnable);
    }

    private synchronized void enqueue(TaskItem runnable) {
        if (instance == null) {
            instance = new TaskQueueExecutor();
            taskQueue.add(runnable);
        } else {
            taskQueue.add(runnable);
        }
        this.notify();
    }

    @Override
    public void run() {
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
                        this.wait();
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
        this.interrupted();
        instance = null;
    }

}
