/*
 * Holds the handlers that ClientThread calls for incoming messages, each writing through a stream
 * looked up in ClientManager. send forwards a message to another user and getOnlineFriend answers
 * the sender; the other handlers only log the sender id and return true.
 */
package xsf.net.chat.server.util;

import java.io.ObjectOutputStream;

import xsf.net.chat.Message;
import xsf.net.chat.server.ClientManager;

public class MessageUtils {
	/**
	 * 转发发送命令
	 * @param message
	 */
	public static void send(Message message) {
		try {
			// Only the first id in the recipient list receives the message. An empty list, or a
			// recipient with no registered thread (get returns null), throws; the exception is
			// printed and the message dropped.
			long to = message.getTo().get(0);
			ObjectOutputStream outputStream = ClientManager.get(to)
					.getObjectOutputStream();
			outputStream.writeObject(message);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获得在线好友列表
	 * @param message
	 */
	public static boolean getOnlineFriend(Message message) {
		boolean success = true;
		try {
			ObjectOutputStream objectOutputStream = ClientManager.get(
					message.getFrom()).getObjectOutputStream();
			Message msg = new Message();
			msg.setType(104);
			msg.setContent(null);
			// Replies with type 104 and null content; false is returned on any failure, though
			// ClientThread ignores the result.
			objectOutputStream.writeObject(msg);
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * 删除好友
	 * @param message
	 * @return
	 */
	public static boolean deleteFriend(Message message) {
		System.out.println("[" + message.getFrom() + "]deleteFriend");
		return true;
	}

	/**
	 * 获得用户所属组的名字列表
	 * @param message
	 * @return
	 */
	public static boolean getGroup(Message message) {
		System.out.println("[" + message.getFrom() + "]getGroup");
		return true;
	}

	/**
	 * 获得指定组的成员
	 * @param message
	 * @return
	 */
	public static boolean getGroupUser(Message message) {
		System.out.println("[" + message.getFrom() + "]getGroupUser");
		return true;
	}
}
