/*
 * Decodes the broadcasts built by BroadcastUtils and forwards them to the one listener set through
 * setOnReceiveBroadcastMessage. Type 1 is parsed back into a Message. Type 2 passes what, arg1,
 * arg2 and the whole intent, so the listener can read arg3 and arg4. With no listener, another
 * type, or any exception while parsing or in the listener, the broadcast is dropped silently.
 */
package com.ue.asf.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import xsf.net.chat.Message;

public class MessageBroadcastReceiver extends BroadcastReceiver {

	private OnReceiveBroadcastMessage listener;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		int type = intent.getIntExtra("type", 0);
		if(listener!=null){
			if(type==1){
				String strMessage = intent.getStringExtra("message");
				try {
					Message message = new Message(strMessage);
					listener.onReceived(message);
				} catch (Exception e) {
				}
			}else if(type==2){
				try {
					Bundle bundle = intent.getExtras();
					// Missing values default to 0, e.g. a broadcast without arg2.
					int what = bundle.getInt("what",0);
					int arg1 = bundle.getInt("arg1",0);
					int arg2 = bundle.getInt("arg2",0);
					listener.onReceived(what, arg1, arg2, intent);
				} catch (Exception e) {
				}
			}
		}
	}
	
	public void setOnReceiveBroadcastMessage(OnReceiveBroadcastMessage listener){
		this.listener = listener;
	}
}
