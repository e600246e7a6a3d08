/*
 * Callback an implementer supplies to handle each incoming chat Message.
 */
package xsf.net.chat.client;

import xsf.net.chat.Message;

/**
 * 客户端收到服务器转来的消息时回调（在接收线程里）
 */
public interface OnReceiveLisenter {
	void received(Message msg);
}
