/*
 * Runs the chat server's main on a loopback port and tests it with real Client connections. The
 * server, Config and ClientManager's online state are static and shared by every test, so each
 * test uses its own user ids, 1 to 4. Logins retry because the server thread may not be listening
 * yet.
 */
package xsf.net.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import xsf.Config;
import xsf.net.chat.client.Client;
import xsf.net.chat.server.ClientManager;
import xsf.net.chat.server.Server;
import xsf.user.pojo.UserInfo;

/** The chat server started from its main on a loopback port, with real clients. */
public class ChatTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 makes the system choose a free port. The socket is closed at once so the server
		// can bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			Config.PORT = free.getLocalPort();
		}
		Config.HOST = "127.0.0.1";
		Thread server = new Thread(() -> Server.main(new String[0]));
		// As a daemon, the server thread does not keep the JVM running after the tests end.
		server.setDaemon(true);
		server.start();
	}

	private static Client login(long id, LinkedBlockingQueue<Message> inbox) throws Exception {
		UserInfo user = new UserInfo();
		user.setId(id);
		user.setName("user" + id);
		Client client = new Client(user);
		client.setOnReceiveLisenter(inbox::add);
		// Up to 50 tries, 100 ms apart, which is about five seconds. If none connects, the
		// isOnline assertion below fails.
		for (int i = 0; i < 50 && !client.connection(); i++) {
			Thread.sleep(100); // the server may still be starting
		}
		assertTrue(ClientManager.isOnline(id));
		return client;
	}

	@Test
	public void twoClientsExchangeMessages() throws Exception {
		LinkedBlockingQueue<Message> inboxA = new LinkedBlockingQueue<>(), inboxB = new LinkedBlockingQueue<>();
		Client a = login(1, inboxA), b = login(2, inboxB);

		a.send(2, "hi");
		// poll gives null after five seconds with no message, hence the assertNotNull.
		Message got = inboxB.poll(5, TimeUnit.SECONDS);
		assertNotNull(got);
		assertEquals(1, got.getFrom());
		assertEquals("hi", got.getContent());

		b.send(1, "hello");
		got = inboxA.poll(5, TimeUnit.SECONDS);
		assertNotNull(got);
		assertEquals("hello", got.getContent());
		a.close();
		b.close();
	}

	@Test
	public void serverDropsClientThatLeavesAndClientReconnects() throws Exception {
		LinkedBlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
		Client c = login(3, inbox);
		c.close();
		// The server notices the closed connection asynchronously, so isOnline is polled for up to
		// about five seconds.
		for (int i = 0; i < 50 && ClientManager.isOnline(3L); i++) {
			Thread.sleep(100);
		}
		assertFalse(ClientManager.isOnline(3L));

		// a closed client is not taken as connected: it logs in again and its messages go through
		assertTrue(c.connection());
		assertTrue(ClientManager.isOnline(3L));
		// The message goes to the client's own id, so it arrives in the same inbox.
		c.send(3, "me");
		assertEquals("me", inbox.poll(5, TimeUnit.SECONDS).getContent());
		c.close();
	}

	@Test
	public void serverClosesAConnectionThatDoesNotLogIn() throws Exception {
		try (Socket socket = new Socket(Config.HOST, Config.PORT)) {
			socket.setSoTimeout(5000);
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(new Message()); // a chat message (type 0) before any login
			out.flush();
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			// read gives -1 once the server closes the stream. The 5000 ms socket timeout turns a
			// server that keeps the connection open into an exception, not a hang.
			assertEquals(-1, in.read());
		}
	}

	@Test
	public void anEarlierConnectionEndingLeavesTheUsersNewLogin() throws Exception {
		// Both clients log in as id 4. Closing the first must not mark 4 offline while the second
		// login is still open.
		Client first = login(4, new LinkedBlockingQueue<>()), second = login(4, new LinkedBlockingQueue<>());
		first.close();
		Thread.sleep(1000); // the server sees the first connection end
		assertTrue(ClientManager.isOnline(4L));
		second.close();
	}
}
