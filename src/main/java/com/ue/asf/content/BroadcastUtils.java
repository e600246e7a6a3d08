/*
 * Sends broadcasts on the action "com.ue.message" and registers receivers for it. Two payload
 * types share the action: type 1 carries a chat Message serialized by toString under "message",
 * and type 2 carries the ints what, arg1 and arg2 plus optional string extras. The int
 * sendBroadcast overloads all funnel into the Map overload. Each receiver returned by a register
 * method should later be passed to unregisterMessageBroadcastReceiver with the same Context.
 */
package com.ue.asf.content;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Hashtable;
import java.util.Map;

import xsf.net.chat.Message;

public class BroadcastUtils {

	
	/** 聊天 */
	public static final int CHAT = 910000000;
	/** NFC */
	public static final int NFC = 910000001;
	
	/**
	 * 注册广播接收器
	 */
	public static MessageBroadcastReceiver registerMessageBroadcastReceiver(Context context){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ue.message");
		MessageBroadcastReceiver receiver = new MessageBroadcastReceiver();
		context.registerReceiver(receiver,filter);
		
		return receiver;
	}
	
	/**
	 * 注册广播接收器
	 * @param context
	 * @param listener
	 */
	public static MessageBroadcastReceiver registerMessageBroadcastReceiver(Context context,OnReceiveBroadcastMessage listener){
		// The listener is set after registration, and the receiver drops anything arriving before
		// then because its listener is still null.
		MessageBroadcastReceiver broadcastReceiver = registerMessageBroadcastReceiver(context);
		broadcastReceiver.setOnReceiveBroadcastMessage(listener);
		
		return broadcastReceiver;
	}
	
	
	/**
	 * 取消广播接收器的注册
	 * @param broadcastReceiver
	 */
	public static void unregisterMessageBroadcastReceiver(Context context,MessageBroadcastReceiver broadcastReceiver){
		context.unregisterReceiver(broadcastReceiver);
	}
	
	
	/**
	 * 发送广播信息
	 * @param context
	 * @param message
	 */
	public static void sendBroadcast(Context context,Message message){
		
		String strMessage = message.toString();
		Intent intent = new Intent("com.ue.message");
		// Restricting to this app's package keeps other apps' receivers from getting the message.
		intent.setPackage(context.getPackageName());
		intent.putExtra("type", 1);
		intent.putExtra("message", strMessage);
		
		
		context.sendBroadcast(intent);
	}

	/**
	 * 
	 * @param context
	 * @param what
	 * @param arg1
	 * @param arg2
	 */
	public static void sendBroadcast(Context context,int what,int arg1,int arg2){
		// Passes "" rather than null, so the intent still carries an extra "arg3" whose value is
		// an empty string.
		sendBroadcast(context,what,arg1,arg2,"");
	}
	
	/**
	 * 
	 * @param context
	 * @param what
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 */
	public static void sendBroadcast(Context context,int what,int arg1,int arg2,String arg3){
		// arg4 is null here, so only arg3 is added when it is non-null.
		sendBroadcast(context,what,arg1,arg2,arg3,null);
	}

	/**
	 * 
	 * @param context
	 * @param what
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 * @param arg4
	 */
	public static void sendBroadcast(Context context,int what,int arg1,int arg2,String arg3,String arg4){
		
		Map<String,String> extras = null;
		// With both strings null no map is built, and only type, what, arg1 and arg2 are sent.
		if(arg3!=null||arg4!=null){
			extras = new Hashtable<String, String>();
			if(arg3!=null){
				extras.put("arg3", arg3);
			}
			if(arg4!=null){
				extras.put("arg4", arg4);
			}
		}
	
		sendBroadcast(context,what, arg1, arg2,extras);
	}
	
	
	/**
	 * 
	 * @param context
	 * @param what
	 * @param arg1
	 * @param arg2
	 * @param extras
	 */
	public static void sendBroadcast(Context context,int what,int arg1,int arg2,Map<String,String> extras){
		
		Intent intent = new Intent("com.ue.message");
		intent.setPackage(context.getPackageName());
		intent.putExtra("type", 2);
		intent.putExtra("what", what);
		intent.putExtra("arg1", arg1);
		intent.putExtra("arg2", arg2);
		
		if(extras!=null){
			for(String key:extras.keySet()){
				intent.putExtra(key, extras.get(key));
			}
		}
		
		context.sendBroadcast(intent);
	}
	
}
