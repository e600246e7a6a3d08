/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine
 * (127.0.0.1, PORT; the shipped config points the app's server URLs at it), doing the work from
 * the state it keeps in memory. It is not part of the app: tests and the start command start it.
 *
 * Endpoints:
 *   GET /activity?uid=U&device=D  -> {"DEVICE_STATE": n}, the state the operator set for U and D (0 when unset)
 *   /app/action, /update/: the data sync (SyncStandIn)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {
	public static final int PORT = 18080;

	private static HttpServer server;

	/** DEVICE_STATE per user and device (0 normal, 1 locked, 2 cleared), as the operator sets it. */
	private static final Map<String, Integer> deviceStates = new ConcurrentHashMap<String, Integer>();

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (BindException e) {
			// Already serving in this process.
			return;
		}
		server.createContext("/activity", StandInServer::activity);
		server.createContext("/app/action", SyncStandIn::action);
		server.createContext("/update/", SyncStandIn::update);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The operator's switch: the state the device of this user reports from now on. */
	public static void setDeviceState(String uid, String device, int state) {
		deviceStates.put(uid + "/" + device, state);
	}

	private static void activity(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange);
		Integer state = deviceStates.get(query.get("uid") + "/" + query.get("device"));
		send(exchange, 200, "{\"DEVICE_STATE\":" + (state == null ? 0 : state) + "}");
	}

	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> map = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	static void send(HttpExchange exchange, int status, String body) throws IOException {
		send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
