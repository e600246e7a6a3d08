/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine
 * (127.0.0.1, PORT; the shipped config points the app's server URLs at it), doing the work from
 * the state it keeps in memory. It is not part of the app: tests and the start command start it.
 *
 * Endpoints:
 *   GET /activity?uid=U&device=D  -> {"DEVICE_STATE": n}, the state the operator set for U and D (0 when unset)
 *   GET|POST /echo?q..            -> {"method": M, "query": {..}, "form": {..}}: what was sent (form = a url-encoded body)
 *   POST /upload (multipart, one file) -> {"name": N, "size": n}; the file is kept in memory under its name
 *   GET /files/N                  -> the bytes of the upload named N, 404 when there is none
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
		server.createContext("/echo", StandInServer::echo);
		server.createContext("/upload", StandInServer::upload);
		server.createContext("/files/", StandInServer::file);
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

	/** Uploaded files by name (Http upload, served back by /files/ for download). */
	private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	private static void echo(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		send(exchange, 200, "{\"method\":\"" + exchange.getRequestMethod() + "\",\"query\":" + json(query(exchange))
				+ ",\"form\":" + json(pairs(body)) + "}");
	}

	private static void upload(HttpExchange exchange) throws IOException {
		// One part: headers (with filename="N"), a blank line, the bytes, CRLF and the closing boundary.
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		int name = body.indexOf("filename=\"");
		int start = body.indexOf("\r\n\r\n");
		int end = body.lastIndexOf("\r\n--");
		if (name < 0 || start < 0 || end < start) {
			send(exchange, 400, "{\"message\":\"no file\"}");
			return;
		}
		String fileName = new String(body.substring(name + 10, body.indexOf('"', name + 10)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		byte[] data = body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
		files.put(fileName, data);
		send(exchange, 200, "{\"name\":\"" + fileName + "\",\"size\":" + data.length + "}");
	}

	private static void file(HttpExchange exchange) throws IOException {
		byte[] data = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
		if (data == null) {
			send(exchange, 404, "");
		} else {
			send(exchange, 200, data);
		}
	}

	private static String json(Map<String, String> map) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, String> e : map.entrySet()) {
			sb.append(sb.length() > 1 ? "," : "").append('"').append(escape(e.getKey())).append("\":\"").append(escape(e.getValue())).append('"');
		}
		return sb.append('}').toString();
	}

	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	static Map<String, String> query(HttpExchange exchange) {
		return pairs(exchange.getRequestURI().getRawQuery());
	}

	/** Name/value pairs of a url-encoded query or form body. */
	static Map<String, String> pairs(String raw) {
		Map<String, String> map = new HashMap<String, String>();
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
