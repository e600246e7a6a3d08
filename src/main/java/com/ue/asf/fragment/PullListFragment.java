/*
 * Binds a DataFragment to a PullListView with pull-to-refresh and optional pull-to-load-more.
 * Pulling down queues refreshItem, which resets pageIndex to 0 before onRefresh. Pulling up queues
 * loadMoreItem, which calls onLoadMore and then onLoadMored. After each completed refresh or load
 * whose hook returns true while an adapter is set, the adapter is notified and pageIndex advances.
 */
package com.ue.asf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.ab.view.listener.AbOnListViewListener;
import com.ue.asf.task.TaskItem;
import com.ue.asf.task.TaskListener;
import com.ue.asf.widget.pullview.PullListView;

import xsf.Result;
import xsf.util.Log;

public abstract class PullListFragment extends DataFragment
{
	protected BaseAdapter listAdapter;
	protected PullListView pullListView = null;
	private boolean loadMoreEnabled = true;
	
	private int listViewResId;
	private int progressDrawableResId;
	protected int pageIndex = 0;
	protected int limit = 20;
	private TaskItem loadMoreItem = null;
	
	/**
	 * 分页加载
	 * @param layoutResId
	 * @param listViewResId
	 * @param progressDrawableResId
	 * @param loadMoreEnabled
	 */
	public PullListFragment(int layoutResId, int listViewResId, int progressDrawableResId, boolean loadMoreEnabled)
	{
		// Passing true stops DataFragment.onCreateView from refreshing, because the listener it
		// installs is replaced below and this class calls refresh itself at the end.
		super(layoutResId, true);
		this.listViewResId = listViewResId;
		this.progressDrawableResId = progressDrawableResId;
		this.loadMoreEnabled = loadMoreEnabled;
	}

	public PullListFragment(int layoutResId, int listViewResId, int progressDrawableResId)
	{
		this(layoutResId, listViewResId, progressDrawableResId, true);
	}
	
	
	/**
	 * 在后台线程中加载更多数据，在onLoadMored()之前运行
	 */
	protected void onLoadMore()
	{
		
	}
	
	/**
	 * 数据处理在这里
	 * @return	默认为true刷新视图
	 */
	protected boolean onLoadMored()
	{
		
		return true;
	}
	
	/**
	 * 在loadMored()之后运行，用于UI刷新
	 */
	protected void onLoadMoreUpdated()
	{

	}
	
	
	protected void onRowClick(View view, int position, long id) 
	{
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View container_view = super.onCreateView(inflater, container, savedInstanceState);
        this.pullListView = (PullListView)container_view.findViewById(listViewResId);
        
        final PullListFragment fragment = this;
        // 规整此列表
        this.pullListView.setDividerHeight(0);

		// 设置下拉刷新是否可用
        this.pullListView.setPullRefreshEnable(true);
		// 设置上拉加载是否可用
        this.pullListView.setPullLoadEnable(loadMoreEnabled);
		// 设置进度条的样式
        this.pullListView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(this.progressDrawableResId));
        this.pullListView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(this.progressDrawableResId));
        this.pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				fragment.onRowClick(view, position, id);
			}
		});
		
		// Replaces the listener that super.onCreateView set on the same refreshItem, so every
		// later refresh uses this version.
		refreshItem.setListener(new TaskListener()
		{
			
			@Override
			public void doing()
			{
				try
				{
					fragment.pageIndex = 0;
					fragment.onRefresh();
				}
				catch (Exception e)
				{
					Log.e(e);
				}
			}

			@Override
			public void update(Result result)
			{
				try
				{
					if(fragment.onRefreshed()) 
						if (fragment.listAdapter != null)
						{
							fragment.listAdapter.notifyDataSetChanged();
							// Example: a refresh leaves pageIndex at 1, and two successful
							// load-mores bring it to 3; if onRefreshed returns false or
							// listAdapter is null, it stays 0.
							fragment.pageIndex++;
						}
					fragment.onRefreshUpdated();
					// stopRefresh runs whatever onRefreshed returned, so the header indicator is
					// dismissed unless an exception skips this line.
					fragment.pullListView.stopRefresh();
					
					if(!fragment.isLoaded)
					{
						fragment.isLoaded = true;
						fragment.removeProgressDialog();
					}
				}
				catch (Exception e)
				{
					Log.e(e);
				}
			}
		}); 
		
		if(this.loadMoreEnabled)
		{
			// Created only when load-more is enabled; otherwise it stays null and the pull-up
			// callback below does nothing.
			loadMoreItem = new TaskItem()
			{
				
				@Override
				public void doing()
				{
					try
					{
						fragment.onLoadMore();
						// The one-second sleep after onLoadMore delays update, and with it
						// stopLoadMore, by at least that long.
						Thread.sleep(1000);
					}
					catch (Exception e)
					{
						Log.e(e);
					}
				}
	
				@Override
				public void update(Result result)
				{
					try
					{
						// Same rule as refresh: pageIndex only advances when onLoadMored returns
						// true and an adapter is set.
						if(fragment.onLoadMored()) 
							if (fragment.listAdapter != null)
							{
								fragment.listAdapter.notifyDataSetChanged();
								fragment.pageIndex++;
							}
						fragment.onLoadMoreUpdated();
						fragment.pullListView.stopLoadMore();
					}
					catch (Exception e)
					{
						Log.e(e);
					}
				}
			};
		}
		
        this.pullListView.setAbOnListViewListener(new AbOnListViewListener()
		{
			@Override
			public void onRefresh()
			{
				Log.d("debug", "pullListView_onRefresh");
				// A pull-down queues the same refreshItem that refresh() uses.
				fragment.taskQueue.execute(fragment.refreshItem);
			}

			@Override
			public void onLoadMore()
			{
				if(fragment.loadMoreItem != null)
				{
					Log.d("debug", "pullListView_loadMoreItem");
					fragment.taskQueue.execute(fragment.loadMoreItem);
				}
			}
		});
		
		// Runs the first load with the listener installed above; it is not gated by the refreshed
		// flag, so every view creation reloads.
		refresh();
		
		return container_view;
	}
}
