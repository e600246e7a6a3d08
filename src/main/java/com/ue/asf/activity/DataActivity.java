/*
 * Base for list-style screens that load their data in the background through the shared
 * TaskPoolExecutor. onCreate sets the layout, shows a progress dialog and gives refreshItem a
 * listener. The listener's doing() calls the subclass's onRefresh, and its update() calls
 * onRefreshed and onRefreshUpdated. The first update removes the progress dialog and sets
 * isLoaded. A refresh starts automatically at the end of onCreate unless the two-argument
 * constructor was passed true.
 */
package com.ue.asf.activity;

import android.os.Bundle;

import com.ue.asf.task.TaskItem;
import com.ue.asf.task.TaskListener;
import com.ue.asf.task.executor.TaskPoolExecutor;

import xsf.Result;
import xsf.util.Log;

/**
 * <p>
 * Title: DataActivity.java
 * </p>
 * <p>
 * Description: 数据列表Activity
 * </p>
 * 
 */
public abstract class DataActivity extends BaseActivity
{
    /** 任务管理器 */
    protected TaskPoolExecutor taskQueue                  = null;
    /** 是否已刷新过数据,为true时onCreate不再自动刷新 */
    private boolean            refreshStarted      = false;
    /** 是否已经加载过数据 */
    protected boolean          isLoaded                   = false;
    /** 刷新数据Task */
    protected final TaskItem   refreshItem = new TaskItem();
    /** 布局ID */
    protected int              layoutResId             = 0;

    /**
     * 构造方法
     * 
     * @param resId
     *            布局ID
     */
    public DataActivity(int resId)
    {
        // The layout is only applied in onCreate, so the id is kept until then.
        this.layoutResId = resId;
    }

    /**
     * 构造方法
     * 
     * @param layoutResId
     *            布局layoutResId
     * @param flag
     *            为true时不自动调用刷新数据方法
     */
    public DataActivity(int layoutResId, boolean flag)
    {
        this(layoutResId);
        // flag true marks the refresh as already started, so onCreate will not queue one. A
        // subclass can then start the refresh itself.
        refreshStarted = flag;
    }

    /**
     * 手动刷新数据
     */
    protected void refresh()
    {
        // taskQueue is only assigned in onCreate, so calling this before onCreate dereferences
        // null.
        taskQueue.execute(refreshItem);
    }

    /**
     * 刷新数据,使用线程
     */
    protected abstract void onRefresh();

    /**
     * 刷新界面,数据已经store,由主线程调用
     * 
     * @return 是否需要执行 adapter.notifyDataSetChanged()
     */
    protected abstract boolean onRefreshed();

    /**
     * 更新其他界面组件
     */
    protected void onRefreshUpdated()
    {
    };

    /*
     * (non-Javadoc)
     *  
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        isLoaded = false;
        // The dialog stays up until the first update() passes its isLoaded check.
        showProgressDialog();
        taskQueue = TaskPoolExecutor.getInstance();
        final DataActivity activity = this;
        refreshItem.setListener(new TaskListener() {
            public final void doing() // 刷新数据，使用thread
            {
                try {
                    // Exceptions from onRefresh are swallowed without logging. The result is then
                    // handled only through update().
                    activity.onRefresh();
                }
                catch (Exception e) {
                    // 刷新失败时忽略
                }
            }

            public final void update(Result result)
            {
                try {
                    // The boolean from onRefreshed is ignored here. PullListActivity is the class
                    // that acts on it.
                    activity.onRefreshed();
                    activity.onRefreshUpdated();// 其他界面控制处理
                    // isLoaded makes only the first completed refresh remove the dialog. If
                    // onRefreshed or onRefreshUpdated throws, the exception is logged and the
                    // dialog is left up.
                    if (!isLoaded) {
                        isLoaded = true;
                        activity.removeProgressDialog();
                    }
                }
                catch (Exception e) {
                    Log.e(e);
                }
            }
        });
        // Example: new DataActivity(id) has refreshStarted false, so a refresh is queued here. new
        // DataActivity(id, true) skips it.
        if (!refreshStarted) {
            refresh();
            refreshStarted = true;
        }
    }
}
