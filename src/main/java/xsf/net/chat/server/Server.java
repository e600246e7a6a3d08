/*
 * Accepts client sockets on Config.PORT and runs the login handshake on the accepting thread. The
 * first object must be a type 107 Message; its from field becomes the user id and its content the
 * user name. A connection that passes is registered in ClientManager, answered with type 101 and
 * handed to its own ClientThread, and any other connection is closed. createInputStream limits
 * which classes can be read.
 */
package xsf.net.chat.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

import xsf.Config;
import xsf.net.chat.Message;
import xsf.user.IUserInfo;
import xsf.user.pojo.UserInfo;
import xsf.user.service.UserService;

public class Server {
	private ServerSocket serverSocket = null;

	public void setUserService(UserService userService) {

	}

	public void start() {

		try {
			serverSocket = new ServerSocket(Config.PORT);
			System.out.println("服务器已启动 in " + new Date());
			while (true) {
				Socket socket = null;
				try {
					// An error on one connection closes that socket, and the loop keeps accepting.
					socket = serverSocket.accept();

					ObjectInputStream inputStream = createInputStream(
							socket.getInputStream());
					ObjectOutputStream outputStream = new ObjectOutputStream(
							socket.getOutputStream());
					Message msg = new Message();
					// 线读取客户端信息
					Object o = inputStream.readObject();
					if (o != null && o instanceof Message) {
						Message message = (Message) o;
						if (message.getType() == 107) {
							// 握手消息带着用户：from 为用户ID，content 为用户名
							IUserInfo user = new UserInfo();
							user.setId(message.getFrom());
							user.setName(message.getContent());
							long userid = user.getId();
							System.out.println("["+user.getName()+"]上线了！");
							// 先登记再答复：客户端收到101后发来的消息要能找到对方
							ClientThread clientThread = new ClientThread(user, socket, inputStream, outputStream);
							ClientManager.add(userid, clientThread);
							msg.setType(101);
							outputStream.writeObject(msg);
							clientThread.start();
							continue;
						}

					}
					// 不是登录握手：关闭这个连接
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
					if (socket != null) {
						try {
							socket.close();
						} catch (IOException e1) {
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (serverSocket != null && !serverSocket.isClosed())
					serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Runs when start() exits, for example when the port cannot be bound, and closes every
			// registered client thread.
			ClientManager.clear();
		}
	}

	private static ObjectInputStream createInputStream(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				String name = desc.getName();
				int i = 0;
				// Counts the leading '[' array markers. "[I" gives i = 1 with length 2, a
				// primitive array, so it passes; "[Ljava.lang.String;" is cut to
				// "java.lang.String" by dropping the 'L' and the ';'.
				while (i < name.length() && name.charAt(i) == '[') {
					i++;
				}
				if (i > 0) {
					if (name.length() == i + 1) {
						return super.resolveClass(desc);
					}
					name = name.substring(i + 1, name.length() - 1);
				}
				// indexOf('.', 10) searches past the 10-character prefix, so java.util.Date passes
				// but java.util.concurrent.Callable, in a subpackage, is rejected; any name under
				// xsf. is allowed.
				if (name.startsWith("xsf.")
						|| (name.startsWith("java.lang.") && name.indexOf('.', 10) < 0)
						|| (name.startsWith("java.util.") && name.indexOf('.', 10) < 0)) {
					return super.resolveClass(desc);
				}
				throw new InvalidClassException(desc.getName(), "class not allowed");
			}
		};
	}

	public static void main(String[] args) {
		Server server = new Server();
		server.start();
	}
}
