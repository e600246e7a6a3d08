/*
 * Connection manager that does no network work. init and destroy do nothing. setting, connection
 * and reConnection each report SUCCEED at once on the caller's thread, and a null listener throws
 * a NullPointerException.
 */
package com.ue.box.connection.defaults;

import android.content.Context;

import com.ue.box.connection.ConnectionListening;
import com.ue.box.connection.ConnectionStatus;
import com.ue.box.connection.IConnectionManager;

/**
 * 网络连接管理的默认实现
 */
public class ConnectionManager implements IConnectionManager {

	@Override
	public void init(Context context) {
	}

	@Override
	public void setting(Context context, boolean isSuccess, ConnectionListening listening) {
		listening.connection(ConnectionStatus.SUCCEED); 
	}

	@Override
	public void connection(Context context, ConnectionListening listening) {
		listening.connection(ConnectionStatus.SUCCEED); 
	}

	@Override
	public void reConnection(Context context, ConnectionListening listening) {
		listening.connection(ConnectionStatus.SUCCEED); 
	}

	@Override
	public void close(Context context, ConnectionListening listening){
		// close reports OFFLINE rather than SUCCEED, so listeners see the connection as down.
		listening.connection(ConnectionStatus.OFFLINE); 
	}

	@Override
	public void destroy(Context context) {
	}

}
