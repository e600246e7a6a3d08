/*
 * Connects a chat user to the server at Config.HOST and Config.PORT over Java object streams, logs
 * in with a type 107 handshake and, once the server answers 101, passes each later incoming
 * Message to the listener from a background thread. connection() is the entry point and every send
 * calls it, so sending reconnects on demand. The handshake itself goes through send(Message),
 * which finds the fresh socket connected and does not recurse. close() tears down the current
 * streams and socket so the next connection() starts over.
 */
package xsf.net.chat.client;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;

import xsf.Config;
import xsf.net.chat.Message;
import xsf.user.IUserInfo;
import xsf.user.pojo.UserInfo;

public class Client {
	/**
	 * Replaced by a new Socket on each reconnect, because a closed or failed socket cannot connect
	 * again.
	 */
	Socket socket = new Socket();
	private IUserInfo user;

	public void setOnReceiveLisenter(OnReceiveLisenter lisenter) {
		this.onReceiveListener = lisenter;
	}

	OnReceiveLisenter onReceiveListener;

	public Client(IUserInfo user) {
		this.user = user;
	}

	public boolean connection() {
		// 关闭后的socket仍然isConnected()，不能当作已连接；关闭或连接失败的socket不能再连，每次换一个新的
		if (socket.isConnected() && !socket.isClosed()) {

			return true;
		}
		boolean isLogin = false;
		closeStreams();
		try {
			socket = new Socket();
			// Gives up after 2000 ms if the server does not accept.
			socket.connect(new InetSocketAddress(Config.HOST, Config.PORT), 2000);
			// Output is built before input because the server builds its input stream first and
			// blocks until this stream header arrives; reversing the order here would leave both
			// ends waiting for each other.
			outputStream = new ObjectOutputStream(socket.getOutputStream());
			inputStream = new ObjectInputStream(socket.getInputStream());
			// 先与服务器握手
			Message message = new Message();
			message.setType(107);
			message.setFrom(user.getId());
			message.setContent(user.getName());
			// Only type 107 gets a synchronous reply, and it is read here before the receiver
			// thread exists, so no two readers share inputStream.
			Message msg = send(message);
			if (msg != null && msg.getType() == 101) {
				// 开一个线程则收消息；它只读、只关这一次连接的流和socket（关闭后可重连）
				final ObjectInputStream in = inputStream;
				final Socket own = socket;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							while (true) {
								Object o = in.readObject();
								if (o != null) {
									Message msg = (Message) o;
									if (onReceiveListener != null) {
										onReceiveListener.received(msg);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A later connection() may already have replaced socket, so only the
						// connection this thread owns is closed and a newer session stays up.
						if (socket == own) {
							close();
						}

					}
				}).start();
				isLogin = true;
			}
			if (!isLogin) {

				// A missing or non-101 reply means the login failed, so the socket is closed and
				// false is returned.
				close();
			}
		} catch (Exception e) {
			close();

		}
		return isLogin;
	}

	private ObjectOutputStream outputStream;
	ObjectInputStream inputStream;

	private void closeStreams() {
		try {
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
		} catch (Exception e) {
		}
		try {
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
		} catch (Exception e) {
		}
	}

	public void close() {
		closeStreams();
		try {
			if (socket != null && socket.isConnected()) {
				socket.close();
			}
		} catch (Exception e) {
		}

	}

	public Message send(Message message) {
		if (connection()) {
			try {
				outputStream.writeObject(message);
				// 只有握手(107)同步等答复；其它消息的答复由接收线程交给监听器
				if (message.getType() != 107) {
					return null;
				}
				Message msg = (Message) inputStream.readObject();
				if (msg.getType() == 101) {
					return msg;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public void send(String content) {
		send(0L, content);
	}

	public void send(long to, String content) {
		// Type 0 is the one the server's ClientThread forwards to the recipient through
		// MessageUtils.send.
		send(to, content, 0);
	}

	public void send(long to, String content, int type) {

		Message message = new Message();
		message.setType(type);
		message.setFrom(user.getId());
		message.setTo(to);
		message.setContent(content);
		message.setSendTime(new Date());
		send(message);
	}

	/**
	 * Sends no content or send time, unlike the three-argument form.
	 */
	public void send(long to, int type) {

		Message message = new Message();
		message.setType(type);
		message.setFrom(user.getId());
		message.setTo(to);
		send(message);
	}

	public static void main(String[] args) {

		IUserInfo u = new UserInfo();
		u.setId(100L);
		u.setName("demo_user");

		Client client = new Client(u);
		client.setOnReceiveLisenter(new OnReceiveLisenter() {

			@Override
			public void received(Message msg) {
				System.out.print(msg);

			}
		});
		if (client.connection()) {
			client.send("hi");
		}

		client.close();
	}

}
