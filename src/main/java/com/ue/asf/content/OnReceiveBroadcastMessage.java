package com.ue.asf.content;

import android.content.Intent;

import xsf.net.chat.Message;

/**
 * Receives what MessageBroadcastReceiver takes from a "com.ue.message" broadcast (see
 * BroadcastUtils.sendBroadcast).
 */
public interface OnReceiveBroadcastMessage {

	/** A broadcast of type 1: a chat message rebuilt from its text form. */
	void onReceived(Message message);

	/**
	 * A broadcast of type 2: the what, arg1 and arg2 extras, and the whole intent for any further
	 * extras ("arg3", "arg4").
	 */
	void onReceived(int what, int arg1, int arg2, Intent intent);
}
