package com.ue.box.connection;

import android.content.Context;

/**
 * 网络连接管理器
 */
public interface IConnectionManager {
	
	public void init(Context context);
	
	/**
	 * Both implementations report results by calling listening.connection() with a
	 * ConnectionStatus value.
	 */
	public void setting(final Context context, boolean isSuccess, final ConnectionListening listening);
	
	public void connection(Context context, ConnectionListening listening);
	
	public void reConnection(Context context, ConnectionListening listening);
	
	public void close(Context context, ConnectionListening listening);
	
	public void destroy(Context context);
}
