/*
 * Loads data for a fragment through a shared TaskPoolExecutor: refresh queues refreshItem, whose
 * listener runs onRefresh in doing, then onRefreshed and onRefreshUpdated in update. The progress
 * dialog opened in onCreateView is closed after the first completed refresh.
 */
package com.ue.asf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ue.asf.task.TaskItem;
import com.ue.asf.task.TaskListener;
import com.ue.asf.task.executor.TaskPoolExecutor;

import xsf.Result;
import xsf.util.Log;

public abstract class DataFragment extends BaseFragment
{
	protected TaskPoolExecutor taskQueue = null;
	protected final TaskItem refreshItem = new TaskItem();
	
	/**
	 * When true, onCreateView skips its automatic refresh; it also becomes true after the first
	 * automatic refresh, so a recreated view does not refresh again.
	 */
	private boolean refreshed = false;
	protected boolean isLoaded = false;
	protected int layoutResId;
	
	public DataFragment(int layoutResId)
	{
		this.layoutResId = layoutResId;
	}
	
	/**
	 * 如果设置为true则不会在onCreateView中自动调用refresh()
	 */
	public DataFragment(int layoutResId, boolean refreshed)
	{
		this(layoutResId);
		this.refreshed = refreshed;
	}
	
	/**
	 * taskQueue is only assigned in onCreateView, so refresh must not be called before the view is
	 * created.
	 */
	protected void refresh()
	{
		this.taskQueue.execute(this.refreshItem);
	}
	
	protected abstract void onRefresh();
	
	/**
	 * 默认不管返回值是什么都会刷新界面
	 */
	protected abstract boolean onRefreshed();
	
	// 用于需要在refreshed()之后做其他UI更新 
	protected void onRefreshUpdated()
	{

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		
		this.isLoaded = false;
		showProgressDialog();
		View container_view = inflater.inflate(this.layoutResId, container, false);
		
		this.taskQueue = TaskPoolExecutor.getInstance();
		
		final DataFragment fragment = this;
		refreshItem.setListener(new TaskListener()
		{
			
			@Override
			public void doing()
			{
				try
				{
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
					// The boolean returned by onRefreshed is not checked here.
					fragment.onRefreshed();
					fragment.onRefreshUpdated();
					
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
		
		if(!this.refreshed)
		{
			refresh();
			this.refreshed = true;
		}
		
		return container_view;
	}
}
