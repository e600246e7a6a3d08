/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine
 * (127.0.0.1, PORT; the shipped config points the app's server URLs at it), doing the work from
 * the state it keeps in memory. It is not part of the app: tests and the start command start it.
 *
 * Endpoints:
 *   GET /activity?uid=U&device=D  -> {"DEVICE_STATE": n}, the state the operator set for U and D (0 when unset)
 *                                    (+ id, title, message, parameters of the message left for U, on every poll until replaced)
 *   GET /push?uid=U                -> {messageId, num, rows: [{type, title, content, action}]}, U's unread push messages
 *                                    new since U's last poll (each message is in one batch only)
 *   GET /push/read?id=N            -> marks push message N read (a row's action)
 *   /update/version.txt, /update/android/<ID>.apk, /update/www.zip -> the update server's files;
 *                                    other /update/ files (database.xml) from stubs/standin/update/ (SyncStandIn)
 *   /app/action: the data sync (SyncStandIn)
 *   GET /power?device=D            -> D's power command, a JSON string holding {type, shutdownTime, bootTime, actionTime}
 *   GET|POST /echo?q..            -> {"method": M, "query": {..}, "form": {..}}: what was sent (form = a url-encoded body)
 *   POST /upload (multipart, one file) -> {"name": N, "size": n}; the file is kept in memory under its name
 *   GET /files/N                  -> the bytes of the upload named N, 404 when there is none
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.concurrent.Executors;
import java.util.zip.ZipOutputStream;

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
		server.createContext("/push", StandInServer::push);
		server.createContext("/update/", StandInServer::update);
		server.createContext("/app/action", SyncStandIn::action);
		server.createContext("/power", StandInServer::power);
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
		String message = activityMessages.get(String.valueOf(query.get("uid")));
		send(exchange, 200, "{\"DEVICE_STATE\":" + (state == null ? 0 : state) + (message == null ? "" : message) + "}");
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
			sb.append(sb.length() > 1 ? "," : "").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
		}
		return sb.append('}').toString();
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

	// ---- messages, updates and power ----

	/** Push messages held for each user's poll, in the order the operator added them; each is a JSON row. */
	private static final Map<String, SortedMap<Integer, String>> pushRows = new ConcurrentHashMap<String, SortedMap<Integer, String>>();
	private static final AtomicInteger pushIds = new AtomicInteger(100);
	/** The id of the last push message each user's poll has handed out. */
	private static final Map<String, Integer> pushPolled = new ConcurrentHashMap<String, Integer>();
	/** Ids of the push messages whose notification was tapped (the app calls the row's action URL). */
	public static final List<String> readMessages = new CopyOnWriteArrayList<String>();
	/** The message each user's activity poll hands out until the operator replaces it: id, title, message, parameters as JSON members. */
	private static final Map<String, String> activityMessages = new ConcurrentHashMap<String, String>();
	/**
	 * The update server's version.txt, e.g. {"version":1.04,"dataVersion":1.5,"databaseVersion":"1.1"};
	 * at first the one in stubs/standin/update/.
	 */
	private static volatile String versionTxt = SyncStandIn.file("version.txt", "{}");
	/** The files of www.zip: name inside the zip (e.g. www/index.html) -> content. */
	private static final Map<String, String> wwwFiles = new ConcurrentHashMap<String, String>();
	/** The power command each device gets, as JSON: type, shutdownTime, bootTime, actionTime. */
	private static final Map<String, String> powerCommands = new ConcurrentHashMap<String, String>();

	/** The operator sends user uid a push message; returns its id (the notification id on the device). */
	public static int pushMessage(String uid, String title, String content) {
		int id = pushIds.incrementAndGet();
		String row = "{\"type\":" + id + ",\"title\":" + quote(title) + ",\"content\":" + quote(content)
				+ ",\"action\":" + quote("http://127.0.0.1:" + PORT + "/push/read?id=" + id) + "}";
		pushRows.computeIfAbsent(uid, k -> new ConcurrentSkipListMap<Integer, String>()).put(id, row);
		return id;
	}

	/** The operator leaves user uid a message for the activity poll; parameters are appended to the index page's URL. */
	public static void activityMessage(String uid, int id, String title, String message, String parameters) {
		activityMessages.put(uid, ",\"id\":" + id + ",\"title\":" + quote(title) + ",\"message\":" + quote(message)
				+ ",\"parameters\":" + quote(parameters));
	}

	/** null puts back the one in stubs/standin/update/. */
	public static void setVersionTxt(String json) {
		versionTxt = json == null ? SyncStandIn.file("version.txt", "{}") : json;
	}

	public static void setWwwFile(String name, String content) {
		wwwFiles.put(name, content);
	}

	public static void setPowerCommand(String device, String json) {
		powerCommands.put(device, json);
	}

	/** GET /push?uid=U: the unread rows held for U that U's last poll did not hand out, as one batch {messageId, num, rows}. */
	private static void push(HttpExchange exchange) throws IOException {
		if (exchange.getRequestURI().getPath().endsWith("/read")) {
			String id = query(exchange).get("id");
			readMessages.add(id);
			System.out.println("push message " + id + " read");
			for (SortedMap<Integer, String> rows : pushRows.values()) {
				rows.remove(Integer.valueOf(id));
			}
			send(exchange, 200, "{\"result\":true}");
			return;
		}
		String uid = query(exchange).get("uid");
		SortedMap<Integer, String> rows = pushRows.getOrDefault(uid, new TreeMap<Integer, String>()).tailMap(pushPolled.getOrDefault(uid, 0) + 1);
		String messageId = rows.isEmpty() ? "" : String.valueOf(rows.lastKey());
		if (!rows.isEmpty()) {
			pushPolled.put(uid, rows.lastKey());
		}
		send(exchange, 200, "{\"messageId\":" + quote(messageId) + ",\"num\":" + rows.size()
				+ ",\"rows\":[" + String.join(",", rows.values()) + "]}");
	}

	/** /update/version.txt, /update/android/<ID>.apk and /update/www.zip. */
	private static void update(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.endsWith("/version.txt")) {
			send(exchange, 200, versionTxt);
		} else if (path.endsWith(".apk")) {
			send(exchange, 200, ("stand-in APK for " + versionTxt).getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith("/www.zip")) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				for (Map.Entry<String, String> file : wwwFiles.entrySet()) {
					zip.putNextEntry(new ZipEntry(file.getKey()));
					zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
				}
			}
			send(exchange, 200, bytes.toByteArray());
		} else {
			SyncStandIn.update(exchange);
		}
	}

	/** GET /power?device=D: D's power command as the real server sends it, a JSON string that holds the JSON. */
	private static void power(HttpExchange exchange) throws IOException {
		String command = powerCommands.get(query(exchange).get("device"));
		send(exchange, 200, command == null ? "" : quote(command));
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
