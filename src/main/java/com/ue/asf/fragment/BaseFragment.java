/*
 * Base for fragments hosted by a BaseActivity: progress dialogs, toasts and background sends are
 * forwarded to that activity, and broadcasts become overridable hooks. Subclasses call
 * registerMessageReceiver and later unregisterMessageReceiver. The listener given to the broadcast
 * helper routes messages to onReceivedMessage and notifications to onReceivedNotify.
 */
package com.ue.asf.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.ue.asf.activity.BaseActivity;
import com.ue.asf.content.BroadcastUtils;
import com.ue.asf.content.MessageBroadcastReceiver;
import com.ue.asf.content.OnReceiveBroadcastMessage;

import xsf.net.chat.Message;
import xsf.util.Log;

public abstract class BaseFragment extends Fragment
{
	private MessageBroadcastReceiver messageReceiver;
	/**
	 * One listener per fragment, reused by every registration. Each callback only delegates to the
	 * protected hooks below, so subclasses override those hooks instead.
	 */
	private OnReceiveBroadcastMessage broadcastListener = new OnReceiveBroadcastMessage()
	{
		@Override
		public void onReceived(Message message)
		{
			onReceivedMessage(message);
		}

		@Override
		public void onReceived(int what, int reason, int count, Intent intent)
		{
			onReceivedNotify(what, reason, count, intent);
		}
	};
	
	/* 显示进度条 */
	public void showProgressDialog()
	{
		BaseActivity activity = getBaseActivity();
		if (activity != null)
			activity.showProgressDialog();
	}
	
	/* 显示带文字的进度条 */
	public void showProgressDialog(String message)
	{
		BaseActivity activity = getBaseActivity();
		if (activity != null)
			activity.showProgressDialog(message);
	}
	
	/* 取消进度条 */
	public void removeProgressDialog()
	{
		BaseActivity activity = getBaseActivity();
		if (activity != null)
			activity.removeProgressDialog();
	}
	
	/* 显示吐司通知消息 */
	public void showToast(String message)
	{
		// Without a BaseActivity, the toast falls back to a plain long Toast on whatever activity
		// getActivity() returns.
		BaseActivity activity = getBaseActivity();
		if (activity != null)
			activity.showToast(message);
		else
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}
	
	/* 显示资源文件的吐司通知消息 */
	public void showToast(int textId)
	{
		BaseActivity activity = getBaseActivity();
		if (activity != null)
			activity.showToast(textId);
		else
			Toast.makeText(getActivity(), textId, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Returns null and logs an error both when the fragment has no activity and when the activity
	 * is not a BaseActivity. In either case the forwarding methods above do nothing.
	 */
	public BaseActivity getBaseActivity()
	{
		BaseActivity baseActivity = null;
		FragmentActivity activity = getActivity();
		if(activity != null && activity instanceof BaseActivity)
		{ 
			baseActivity = (BaseActivity) activity;
		}
		else
			Log.e("ASF", "BaseActivity不能为空");
		
		return baseActivity;
	}

	public void sendInThread(final int what)
	{
		BaseActivity activity = getBaseActivity();
		if (activity != null)
			activity.sendInThread(what);
	}

	/**
	 * 系统广播时回调函数
	 *
	 * @param message
	 */
	protected void onReceivedMessage(Message message)
	{
	}

	/**
	 * 通知回调函数
	 *
	 * @param what
	 */
	protected void onReceivedNotify(int what, int reason, int count)
	{
	}

	/**
	 * 通知回调函数
	 *
	 * @param what
	 */
	protected void onReceivedNotify(int what, int reason, int count, Intent intent)
	{
		// The default drops the Intent and calls the three-argument hook, so a subclass may
		// override either form.
		onReceivedNotify(what, reason, count);
	}
	/**
	 * 注册系统广播接收器
	 */
	protected void registerMessageReceiver()
	{
		// Keeps the returned receiver, which unregisterMessageReceiver hands back later; call this
		// first and from the same activity.
		messageReceiver = BroadcastUtils.registerMessageBroadcastReceiver(getActivity(), broadcastListener);
	}

	/**
	 * 卸载系统广播接收器
	 */
	protected void unregisterMessageReceiver()
	{
		BroadcastUtils.unregisterMessageBroadcastReceiver(getActivity(), messageReceiver);
	}
}
