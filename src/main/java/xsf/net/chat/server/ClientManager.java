/*
 * Keeps one process-wide registry of logged-in users, mapping each user id to the ClientThread
 * serving it; Server adds an entry at login and ClientThread removes its own entry when its
 * connection ends.
 */
package xsf.net.chat.server;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ClientManager {
	private static Map<Long, ClientThread> clients = new Hashtable<Long, ClientThread>();

	/**
	 * 登陆
	 * 
	 * @param userid
	 * @param client
	 */
	public static void add(long userid, ClientThread client) {
		// A second login with the same id overwrites the entry without closing the earlier thread.
		clients.put(userid, client);
	}

	/**
	 * 指定用户的client对象
	 * 
	 * @param userid
	 * @return
	 */
	public static ClientThread get(long userid) {
		return clients.get(userid);
	}

	/**
	 * 删除client
	 * 
	 * @param userid
	 */
	public static void remove(long userid) {
		if (clients.containsKey(userid)) {
			ClientThread client = clients.get(userid);
			client.close();
			clients.remove(userid);
			System.out.println(userid + ":下线了");
		}
	}

	/**
	 * 返回所有上线用户
	 */
	public static List<Long> getAllOnLineUserid() {
		// Returns a copy, so later logins or logouts do not change it.
		List<Long> ids = new ArrayList<Long>();
		for (Long id : clients.keySet()) {
			ids.add(id);
		}
		return ids;
	}

	/**
	 * 指定用户是否上线
	 * 
	 * @param userid
	 */
	public static boolean isOnline(Long userid) {
		return clients.containsKey(userid);
	}

	/**
	 * 清除所有客户端对象
	 */
	public static void clear() {
		Iterator<Long> users = clients.keySet().iterator();
		while (users.hasNext()) {
			// Every thread is closed before the map is emptied.
			clients.get(users.next()).close();
		}
		clients.clear();
	}
}
