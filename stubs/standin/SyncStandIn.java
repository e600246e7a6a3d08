/*
 * Stand-in for the data-sync side of the app's backend (served by StandInServer): it keeps, in
 * memory, the download tasks queued for each user, the uploads it received and its own tables,
 * and serves the database update files from its folder (stubs/standin/update/).
 *
 * Endpoints (ASFApplication.SERVER_BASE_URL = http://127.0.0.1:PORT/app/, UPDATA_BASE_URL = .../update/):
 *   POST /app/action?syncAction=download&type=getTaskCount  USER_ID      -> the number of the user's queued tasks
 *   POST /app/action?syncAction=download&type=getTasks      USER_ID,NUMS -> the oldest NUMS tasks as <Root><Rows TaskId Operation><Row TableName>...
 *   POST /app/action?syncAction=download&type=completeTasks TASKIDS      -> drops those tasks; {"result":true,"message":"ok"}
 *   POST /app/action?syncAction=upload    ID,USER_ID,DEVICE_ID,OPERATION,SYNC_INFO -> stored; {"result":true,"message":"ok"}
 *                                         ({"result":false,...} and not stored when SYNC_INFO is not well-formed XML)
 *   POST /app/action?syncAction=retrieve  TIMESTAMP -> {"TIMESTAMP":now, TABLE:{"PrimaryKey":[pk],"rows":[rows changed since]}}
 *   GET|POST /update/<file>  -> the file from stubs/standin/update/ (version.txt, database.xml)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.InputSource;

public class SyncStandIn {
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String OK = "{\"result\":true,\"message\":\"ok\"}";

	/** A download task: rows of one table for one user, applied by the device with operation. */
	private static class Task {
		String userId, taskId, operation, table, pk;
		List<Map<String, String>> rows;
	}

	/** A row of the server's own tables, with the time it was last changed. */
	private static class Row {
		Map<String, String> values;
		long time;
	}

	private static final List<Task> tasks = new ArrayList<Task>();
	private static final List<Map<String, String>> uploads = new ArrayList<Map<String, String>>();
	/** table -> primary key column, and table -> primary key value -> row. */
	private static final Map<String, String> keys = new LinkedHashMap<String, String>();
	private static final Map<String, Map<String, Row>> tables = new LinkedHashMap<String, Map<String, Row>>();

	/** Queues a task for the user: rows of table (primary key pk) to INSERT, UPDATE or DELETE. */
	@SafeVarargs
	public static synchronized void addTask(String userId, String taskId, String operation, String table, String pk, Map<String, String>... rows) {
		Task task = new Task();
		task.userId = userId;
		task.taskId = taskId;
		task.operation = operation;
		task.table = table;
		task.pk = pk;
		task.rows = java.util.Arrays.asList(rows);
		tasks.add(task);
	}

	/** Writes a row into the server's table (primary key pk), as changed now. */
	public static synchronized void putRow(String table, String pk, Map<String, String> values) {
		keys.put(table, pk);
		Map<String, Row> rows = tables.get(table);
		if (rows == null) {
			tables.put(table, rows = new LinkedHashMap<String, Row>());
		}
		Row row = new Row();
		row.values = values;
		row.time = System.currentTimeMillis() / 1000 * 1000;
		rows.put(values.get(pk), row);
	}

	/** The uploads received so far, each as its form fields. */
	public static synchronized List<Map<String, String>> uploads() {
		return new ArrayList<Map<String, String>>(uploads);
	}

	public static synchronized int queued(String userId) {
		return userTasks(userId).size();
	}

	static void action(HttpExchange exchange) throws IOException {
		Map<String, String> query = StandInServer.query(exchange);
		Map<String, String> form = form(exchange);
		String body;
		synchronized (SyncStandIn.class) {
			String sync = query.get("syncAction");
			String type = query.get("type");
			if ("download".equals(sync) && "getTaskCount".equals(type)) {
				body = String.valueOf(userTasks(form.get("USER_ID")).size());
			} else if ("download".equals(sync) && "getTasks".equals(type)) {
				body = tasksXml(form.get("USER_ID"), Integer.parseInt(form.get("NUMS")));
			} else if ("download".equals(sync) && "completeTasks".equals(type)) {
				List<String> ids = java.util.Arrays.asList(String.valueOf(form.get("TASKIDS")).split(","));
				tasks.removeIf(t -> t.userId.equals(form.get("USER_ID")) && ids.contains(t.taskId));
				body = OK;
			} else if ("upload".equals(sync)) {
				if (wellFormed(form.get("SYNC_INFO"))) {
					uploads.add(form);
					body = OK;
				} else {
					body = "{\"result\":false,\"message\":\"SYNC_INFO is not well-formed XML\"}";
				}
			} else if ("retrieve".equals(sync)) {
				body = retrieve(form.get("TIMESTAMP"));
			} else {
				StandInServer.send(exchange, 404, "");
				return;
			}
		}
		StandInServer.send(exchange, 200, body);
	}

	/** A file of stubs/standin/update/ as text, or the default when it is missing. */
	static String file(String name, String otherwise) {
		try {
			return new String(Files.readAllBytes(new File("stubs/standin/update", name).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return otherwise;
		}
	}

	static void update(HttpExchange exchange) throws IOException {
		File file = new File("stubs/standin/update", new File(exchange.getRequestURI().getPath()).getName());
		if (file.isFile()) {
			StandInServer.send(exchange, 200, Files.readAllBytes(file.toPath()));
		} else {
			StandInServer.send(exchange, 404, "");
		}
	}

	private static List<Task> userTasks(String userId) {
		List<Task> list = new ArrayList<Task>();
		for (Task task : tasks) {
			if (task.userId.equals(userId)) {
				list.add(task);
			}
		}
		return list;
	}

	private static String tasksXml(String userId, int nums) {
		StringBuilder xml = new StringBuilder("<Root>");
		List<Task> list = userTasks(userId);
		for (Task task : list.subList(0, Math.min(nums, list.size()))) {
			xml.append("<Rows TaskId=\"").append(esc(task.taskId)).append("\" Operation=\"").append(task.operation).append("\">");
			for (Map<String, String> row : task.rows) {
				xml.append("<Row TableName=\"").append(task.table).append("\">");
				for (Map.Entry<String, String> column : row.entrySet()) {
					String name = column.getKey();
					xml.append('<').append(name).append(name.equals(task.pk) ? " PrimaryKey=\"true\">" : ">")
							.append(esc(column.getValue())).append("</").append(name).append('>');
				}
				xml.append("</Row>");
			}
			xml.append("</Rows>");
		}
		return xml.append("</Root>").toString();
	}

	private static String retrieve(String timestamp) {
		long since = 0;
		try {
			since = new SimpleDateFormat(TIME).parse(timestamp).getTime();
		} catch (Exception e) {
			// "0" or none: everything
		}
		JSONObject json = new JSONObject();
		try {
			json.put("TIMESTAMP", new SimpleDateFormat(TIME).format(new Date()));
			for (Map.Entry<String, Map<String, Row>> table : tables.entrySet()) {
				JSONArray rows = new JSONArray();
				for (Row row : table.getValue().values()) {
					if (row.time >= since) {
						rows.put(new JSONObject(row.values));
					}
				}
				json.put(table.getKey(), new JSONObject().put("PrimaryKey", new JSONArray().put(keys.get(table.getKey()))).put("rows", rows));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return json.toString();
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static boolean wellFormed(String xml) {
		try {
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
