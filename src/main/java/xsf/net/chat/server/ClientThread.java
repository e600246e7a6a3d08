/*
 * Serves one logged-in connection on its own thread: it reads Message objects from the streams set
 * up during the Server handshake and dispatches each by type to MessageUtils. Those handlers write
 * replies or forwarded messages through getObjectOutputStream of the target user's thread. When
 * reading fails or the peer disconnects, the thread unregisters itself from ClientManager and
 * closes the socket.
 */
package xsf.net.chat.server;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

import xsf.net.chat.Message;
import xsf.net.chat.server.util.MessageUtils;
import xsf.user.IUserInfo;

public class ClientThread extends Thread {

	private IUserInfo user;
	private Socket socket;
	private ObjectInputStream inputStream;
	private ObjectOutputStream objectOutputStream;

	/**
	 * 用 Server 握手时已建好的流（其输入流已按 Server.createInputStream 的规则过滤类）：
	 * 同一个 socket 上不能再建第二对对象流
	 */
	public ClientThread(IUserInfo user, Socket socket, ObjectInputStream inputStream,
			ObjectOutputStream objectOutputStream) {
		this.user = user;
		this.socket = socket;
		this.inputStream = inputStream;
		this.objectOutputStream = objectOutputStream;
	}

	public ObjectOutputStream getObjectOutputStream() throws IOException {
		// Built lazily only when no stream was passed in; with the constructor call in Server, the
		// handshake stream is returned.
		if (objectOutputStream == null) {
			objectOutputStream = new ObjectOutputStream(
					socket.getOutputStream());
		}
		return objectOutputStream;
	}

	public IUserInfo getUser() {
		return user;
	}

	public void close() {
		if (objectOutputStream != null) {
			try {
				objectOutputStream.close();
			} catch (IOException e1) {

			}
		}
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {

			}
		}
		if (socket != null && socket.isConnected()) {
			try {
				socket.close();
			} catch (IOException e) {

			}
		}
	}

	@Override
	public void run() {
		try {
			// The loop ends only through an exception, such as end of stream when the client
			// disconnects, because isConnected stays true even after a close.
			while (socket.isConnected()) {
				Object o = inputStream.readObject();
				if (o != null) {
					Message message = (Message) o;
					// Types other than 0, 109, 104, 105 and 106 are read and dropped.
					if (message.getType() == 0) {
						MessageUtils.send(message);
					} else if (message.getType() == 109) {
						MessageUtils.deleteFriend(message);
					} else if (message.getType() == 104) {
						MessageUtils.getOnlineFriend(message);
					} else if (message.getType() == 105) {
						MessageUtils.getGroup(message);
					} else if (message.getType() == 106) {
						MessageUtils.getGroupUser(message);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 同一用户已从新的连接再登录时，登记的是新连接，不能把它移除
		if (ClientManager.get(user.getId()) == this) {
			ClientManager.remove(user.getId());
		}
		try {
			if (socket != null && socket.isConnected()) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
