/*
 * Integration test of ASFRoster against a real XMPP server. Before each test, Apache Vysper starts
 * on a free loopback port with two accounts that hold each other on their rosters, a TLS key made
 * by keytool, and an in-memory vCard store; the test then logs in over smack. ASFRoster reports
 * groups and entries by printing them, so the test captures standard output and searches it.
 * changeImage is checked by reading the card the server stored. While the server runs, the
 * Conscrypt provider is moved to the end of the provider list, and it is put back first after the
 * server stops.
 */
package com.ue.asf.openfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.Provider;
import java.security.Security;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.modules.extension.xep0054_vcardtemp.VcardTempModule;
import org.apache.vysper.xmpp.modules.extension.xep0054_vcardtemp.VcardTempPersistenceManager;
import org.apache.vysper.xmpp.modules.roster.AskSubscriptionType;
import org.apache.vysper.xmpp.modules.roster.RosterGroup;
import org.apache.vysper.xmpp.modules.roster.RosterItem;
import org.apache.vysper.xmpp.modules.roster.SubscriptionType;
import org.apache.vysper.xmpp.modules.roster.persistence.RosterManager;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** ASFRoster over smack connections to a real XMPP server (Apache Vysper) on a loopback port. */
public class ASFRosterTest {
	/**
	 * Holds the generated keystore and the photo file; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private XMPPServer server;
	private int port;
	private File keys;
	/**
	 * Null when Conscrypt is not installed; the provider reordering in setup and teardown is then
	 * skipped.
	 */
	private final Provider conscrypt = Security.getProvider("Conscrypt");
	/**
	 * Maps a bare JID to its vCard XML. The anonymous persistence manager writes here, so the test
	 * can read exactly what the server saved.
	 */
	private final Map<String, String> cards = new HashMap<>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the operating system pick a free port. The probe socket is closed at once so
		// that Vysper can bind the same number.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		MemoryStorageProviderRegistry storage = new MemoryStorageProviderRegistry();
		AccountManagement accounts = (AccountManagement) storage.retrieve(AccountManagement.class);
		accounts.addUser(EntityImpl.parseUnchecked("teacher@localhost"), "pw");
		accounts.addUser(EntityImpl.parseUnchecked("pupil@localhost"), "pw");
		RosterManager rosters = (RosterManager) storage.retrieve(RosterManager.class);
		// The teacher sees the pupil as "Pupil" in group Class1 with a two-way subscription. The
		// group and member lines expected in the printed output come from this item.
		rosters.addContact(EntityImpl.parseUnchecked("teacher@localhost"), new RosterItem(EntityImpl.parseUnchecked("pupil@localhost"),
				"Pupil", SubscriptionType.BOTH, AskSubscriptionType.NOT_SET, Collections.singletonList(new RosterGroup("Class1"))));
		// The pupil's side holds the matching two-way entry, with no name and no group.
		rosters.addContact(EntityImpl.parseUnchecked("pupil@localhost"),
				new RosterItem(EntityImpl.parseUnchecked("teacher@localhost"), SubscriptionType.BOTH));
		storage.add(new VcardTempPersistenceManager() { // vCards kept in memory
			public boolean isAvailable() { return true; }
			public String getVcard(Entity jid) { return cards.get(jid.getBareJID().getFullQualifiedName()); }
			public boolean setVcard(Entity jid, String card) { cards.put(jid.getBareJID().getFullQualifiedName(), card); return true; }
		});
		// Robolectric, when it ran first in this JVM, puts Conscrypt first; Vysper's MINA 2.0.2 spins on its TLS engine
		if (conscrypt != null) {
			// Removing the provider and adding it again puts it at the end of the provider list.
			Security.removeProvider(conscrypt.getName());
			Security.addProvider(conscrypt);
		}
		server = new XMPPServer("localhost");
		server.setStorageProviderRegistry(storage);
		keys = new File(tmp.getRoot(), "keys.jks"); // the server's TLS key, made by the JDK's keytool
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
				keys.getPath(), "-storetype", "JKS", "-storepass", "secret", "-keypass", "secret", "-alias", "localhost",
				"-dname", "CN=localhost", "-keyalg", "RSA").inheritIO().start();
		// A nonzero exit means no keystore was written, and TLS setup would fail later.
		assertEquals(0, keytool.waitFor());
		server.setTLSCertificateInfo(keys, "secret");
		TCPEndpoint endpoint = new TCPEndpoint();
		endpoint.setPort(port);
		server.addEndpoint(endpoint);
		server.start();
		server.addModule(new VcardTempModule());
	}

	@After
	public void stopServer() {
		server.stop();
		if (conscrypt != null) {
			// Reinserting the provider at position 1 makes it first again, as it was before setup
			// moved it.
			Security.removeProvider(conscrypt.getName());
			Security.insertProviderAt(conscrypt, 1);
		}
	}

	private XMPPConnection login(String user, boolean sendPresence) throws Exception {
		// The test connects to the loopback address but names the service "localhost", which
		// matches the server's domain and the certificate's CN.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", port, "localhost");
		config.setTruststorePath(keys.getPath());
		config.setTruststorePassword("secret");
		// Needed because the keytool key is self-signed.
		config.setSelfSignedCertificateEnabled(true);
		config.setSendPresence(sendPresence);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		// The loop waits at most 100 × 100 ms = 10 s for the mechanisms that login needs.
		for (int i = 0; i < 100 && !connection.getSASLAuthentication().hasNonAnonymousAuthentication(); i++) {
			Thread.sleep(100); // smack 3.1 negotiates TLS after connect() returns; login must wait for it
		}
		connection.login(user, "pw");
		return connection;
	}

	@Test
	public void listsGroupsEntriesPresenceAndVCard() throws Exception {
		XMPPConnection teacher = login("teacher", true);
		XMPPConnection pupil = login("pupil", false); // its one presence is the next line: the server may reorder two
		pupil.sendPacket(new Presence(Presence.Type.available, "in class", 1, Presence.Mode.available));
		// The roster is created only after both users are logged in.
		ASFRoster roster = new ASFRoster(teacher);
		// Polls for up to 50 × 100 ms = 5 s until the teacher's smack roster shows the pupil's
		// status, so that the printed entry includes it.
		for (int i = 0; i < 50 && !"in class".equals(teacher.getRoster().getPresence("pupil@localhost").getStatus()); i++) {
			Thread.sleep(100);
		}

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush and UTF-8 keep the Chinese label intact in the capture. The finally block
		// restores the real stream even if ASFRoster throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			roster.getGroups();
			roster.getUsers();
		} finally {
			System.setOut(out);
		}
		String text = printed.toString("UTF-8");
		assertTrue(text, text.contains("=========groupName===Class1\n组成员名字：Pupil\n"));
		// Fields are name, JID, subscription, priority 1 and status (both from the Presence the
		// pupil sent), then the full JID starting with a resource separator.
		assertTrue(text, text.contains("Pupil - pupil@localhost - both - 1 - in class - pupil@localhost/"));

		File photo = tmp.newFile("me.jpg");
		byte[] bytes = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 };
		Files.write(photo.toPath(), bytes);
		// Returns true once the vCard carrying the photo is stored.
		assertTrue(roster.changeImage(photo));
		// Vysper 0.7 hands a stored vCard back as escaped text, so the saved card is read from its store
		assertTrue(cards.get("teacher@localhost"), cards.get("teacher@localhost").contains("<BINVAL>/9gBAgM=</BINVAL>"));
		teacher.disconnect();
		pupil.disconnect();
	}
}
