package com.ue.box.connection;

/**
 * 连接状态常量
 */
public class ConnectionStatus {

	/** 连接成功或者网络不需要连接 */
	public static final int SUCCEED		= 0x01;
	
	/** 连接失败 */
	public static final int FAILURE		= -0x01;
	
	/** 未连接VPN，或者已经关闭VPN*/
	public static final int OFFLINE		= -0x02;

	/** 网络没有打开 */
	public static final int NO_NETWORK		= -0x03;
	
}
