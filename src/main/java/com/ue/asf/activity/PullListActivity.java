/*
 * Builds on DataActivity for screens with a pull-to-refresh list that can also load more pages.
 * The constructor passes true to DataActivity, so DataActivity.onCreate does not queue a refresh.
 * This onCreate then sets up the PullListView, sets a paging-aware listener on refreshItem, builds
 * loadMoreItem when paging is enabled, and queues one refresh. Both tasks go through the shared
 * taskQueue. Each update() notifies listAdapter and advances pageIndex when the subclass reports
 * new data, then stops the list's refresh or load-more indicator.
 */
package com.ue.asf.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.ab.view.listener.AbOnListViewListener;
import com.ue.asf.task.TaskItem;
import com.ue.asf.task.TaskListener;
import com.ue.asf.widget.pullview.PullListView;

import xsf.Result;
import xsf.util.Log;

/**
 * <p>
 * Title: PullListActivity.java
 * </p>
 * <p>
 * Description: 数据列表Activity
 * </p>
 * 
 */
public abstract class PullListActivity extends DataActivity
{
    /** 列表控件 */
    protected PullListView   pullListView     = null;
    /** 启用更多选项 */
    private boolean          pullLoadEnabled  = true;
    /** 列表当前第几页 */
    protected int            pageIndex           = 0;
    /** 每页显示几个 */
    protected int            limit = 20;
    /** 加载更多Task */
    private TaskItem         loadMoreItem  = null;
    /** 列表控件ID */
    private int              pullListViewId   = 0;
    /** 下拉显示Resource */
    private int              progressDrawableResId = 0;
    /** ListView adapter */
    protected BaseAdapter    listAdapter = null;

    /**
     * Paging is enabled by default.
     */
    public PullListActivity(int layoutId, int pullListViewId, int progressDrawableResId)
    {
        this(layoutId, pullListViewId, progressDrawableResId, true);
    }

    public PullListActivity(int layoutId, int pullListViewId, int progressDrawableResId,
            boolean pullEnabled)
    {
        // true: DataActivity does not refresh with its own listener; onCreate below refreshes once.
        super(layoutId, true);
        this.pullListViewId = pullListViewId;
        this.progressDrawableResId = progressDrawableResId;
        // When false, both the footer load-more gesture and loadMoreItem are disabled.
        pullLoadEnabled = pullEnabled;
    }

    @Override
    protected void refresh()
    {
        // Queues the same refreshItem that the pull gesture queues. Its doing() resets pageIndex
        // to 0.
        taskQueue.execute(refreshItem);
    }
    /**
     * 加载更多前处理事件
     */
    protected void onLoadMore()
    {
    }

    /**
     * 加载更多更新数据
     */
    protected boolean onLoadMored()
    {
        // The default returns true, so the adapter is notified and pageIndex advances even if
        // onLoadMore added nothing.
        return true;
    }

    /**
     * 加载更多之后处理界面事件
     */
    protected void onLoadMoreUpdated()
    {
    }
    
    /**
     *  列表点击事件
     * @param view
     * @param position
     * @param id
     */
    protected void onRowClick(View view, int position, long id){}
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // pullListViewId must name a PullListView in the layout that super.onCreate applied, or
        // the cast and the calls that follow fail.
        pullListView = (PullListView) findViewById(pullListViewId);
        pullListView.setDividerHeight(0);
        pullListView.setPullRefreshEnable(true);
        pullListView.setPullLoadEnable(pullLoadEnabled);
        // A single drawable resource serves as both the header and the footer progress indicator.
        pullListView.getHeaderView().setHeaderProgressBarDrawable(
                this.getResources().getDrawable(progressDrawableResId));
        pullListView.getFooterView().setFooterProgressBarDrawable(
                this.getResources().getDrawable(progressDrawableResId));

        // listview click事件
        final PullListActivity activity = this;
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {                
                activity.onRowClick(view, position, id);                
            }
        });
        
        // This listener is set on refreshItem after DataActivity.onCreate set its own. This one
        // adds the pageIndex reset, the adapter notification and stopRefresh.
        refreshItem.setListener(new TaskListener(){
            public final void doing()//刷新数据，使用thread
            {
                try{
                    // pageIndex is reset before onRefresh, so the subclass reads 0 for the first
                    // page.
                    activity.pageIndex = 0;
                    activity.onRefresh();
                } catch (Exception e) {
                    Log.e(e);
                }
            }

            public final void update(Result result)
            {
                try{
                    // Example: after a refresh whose onRefreshed returns true, pageIndex is 1.
                    // Each successful load-more then makes it 2, 3 and so on. A null adapter or a
                    // false return leaves it unchanged.
                    if (activity.onRefreshed() && activity.listAdapter != null) {
                        activity.listAdapter.notifyDataSetChanged();
                        activity.pageIndex++;
                    }
                    activity.onRefreshUpdated();//其他界面控制处理
                    // stopRefresh runs whether or not data changed, so the pull header always
                    // collapses unless an earlier line throws.
                    activity.pullListView.stopRefresh();
                    if(!activity.isLoaded) {
                        activity.isLoaded = true;
                        activity.removeProgressDialog();
                    }
                } catch (Exception e) {
                    Log.e(e);
                }
            }
        });
        
        if(pullLoadEnabled){
        // Created only when paging is enabled. Otherwise it stays null, and the listener below
        // checks for that.
        loadMoreItem = new TaskItem(){
            public final void doing()
            {
                try{
                    activity.onLoadMore();
                    // The one-second pause runs after onLoadMore on the task's thread, so update()
                    // comes at least a second later.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    Log.e(e);
                }
            }

            public final void update(Result result)
            {
                try{
                    if (activity.onLoadMored() && activity.listAdapter != null) {
                        activity.listAdapter.notifyDataSetChanged();
                        activity.pageIndex++;
                    }
                    activity.onLoadMoreUpdated();// 其他界面控制处理
                    // Ends the footer's loading state. onLoadMoreUpdated runs before it.
                    activity.pullListView.stopLoadMore();
                } catch (Exception e) {
                    Log.e(e);
                }
            }
        };
        }
        
        // Pull gestures reuse the same two task items, so a pull refresh and the initial refresh
        // share a single listener.
        pullListView.setAbOnListViewListener(new AbOnListViewListener(){
            public final void onRefresh()
            {
                Log.d("debug", "pullListView_onRefresh");
                taskQueue.execute(refreshItem);                
            }

            public final void onLoadMore()
            {
                Log.d("debug", "pullListView_onLoadMore");
                if(loadMoreItem != null) taskQueue.execute(loadMoreItem);  
            }
        });       
        // The only automatic refresh, because the constructor turned off DataActivity's own
        // refresh.
        refresh();
    }
}
