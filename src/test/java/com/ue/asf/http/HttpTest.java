/*
 * Robolectric tests of the HTTP layer against a JDK HttpServer on a free loopback port that echoes
 * each request's method, raw query and decoded body. HttpConnection is checked synchronously;
 * HttpUtils reports to listeners through the main looper, so await polls the shared answer slot
 * while draining it. The last test has two image rows download one avatar URL at overlapping times
 * and checks that both show the picture.
 */
package com.ue.asf.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.http.listener.FileHttpResponseListener;
import com.ue.asf.http.listener.HttpResponseListener;
import com.ue.asf.util.FileHelper;
import com.ue.asf.util.StreamHelper;
import com.ue.box.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	private HttpServer server;
	private String url;
	/**
	 * A one-element array lets anonymous listeners and lambdas store a result; await reads it and
	 * resets it to null.
	 */
	private final Object[] answer = new Object[1];

	/** Answers "METHOD query body" for any path. */
	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				String body = StreamHelper.streamToString(ex.getRequestBody());
				// getRawQuery is null when the URL has no query, hence "null" in the expected
				// strings; the body is URL-decoded so form-encoded Chinese compares as plain text.
				byte[] out = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
						+ URLDecoder.decode(body, "UTF-8")).getBytes("UTF-8");
				ex.sendResponseHeaders(200, out.length);
				ex.getResponseBody().write(out);
				ex.close();
			}
		});
		// A pool lets requests run in parallel; the avatar handler blocks one request until the
		// other progresses, which would hang on a single thread.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		// The path ends in echo.txt, the name the file listener later reports.
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/echo.txt";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void connectionWritesDataAndReadsTheAnswer() {
		HttpConnection connection = new HttpConnection(url);
		// write sends the text as a POST body with no query and returns the response text.
		assertEquals("POST null a=1&b=中", connection.write("a=1&b=中"));
		connection.close();
	}

	private Object await() throws InterruptedException {
		// Up to about 5 s; returns null if no answer arrived.
		for (int i = 0; i < 500 && answer[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Object result = answer[0];
		// Reset so the next await cannot see a stale answer.
		answer[0] = null;
		return result;
	}

	private final HttpResponseListener text = new HttpResponseListener() {
		public void onSuccess(int statusCode, String content) {
			answer[0] = statusCode + " " + content;
		}

		public void onFailure(int statusCode, String content, Throwable error) {
			answer[0] = "failure " + statusCode;
		}
	};

	@Test
	public void utilsGetAndPostAnswerTheListener() throws Exception {
		HttpUtils http = HttpUtils.getInstance(RuntimeEnvironment.getApplication());
		http.get(url + "?q=1", text);
		// The trailing space is the empty body of a GET.
		assertEquals("200 GET q=1 ", await());

		RequestParams params = new RequestParams();
		params.put("name", "张三");
		http.post(url, params, text);
		assertEquals("200 POST null name=张三", await());

		http.get(url, params, new FileHttpResponseListener() {
			public void onSuccess(int statusCode, File file) {
				answer[0] = file.getName() + ":" + FileHelper.getFileContent(file);
			}

			public void onFailure(int statusCode, String content, Throwable error) {
				answer[0] = "failure " + statusCode;
			}
		});
		// With a file listener, the params go into the query percent-encoded as UTF-8, and the
		// response is saved to a file named after the URL's last path segment.
		assertEquals("echo.txt:GET name=%E5%BC%A0%E4%B8%89 ", await());

		// Nothing is expected to listen on port 1, so the connection fails and the listener gets
		// status -1.
		http.get("http://127.0.0.1:1/none", text);
		assertEquals("failure -1", await());
	}

	@Test
	public void rowsSharingOneAvatarBothShowIt() throws Exception {
		// A real PNG from the project's resources, so the downloads decode to an image.
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/org_user.png"));
		File dir = new File(ASFApplication.getWorkDir() + "temp/image/");
		// No folder yet, as on a first start: both downloads make it.
		org.apache.commons.io.FileUtils.deleteQuietly(dir);
		AtomicInteger requests = new AtomicInteger();
		// The two downloads overlap: the second is answered once the first has its side file, and
		// the first ends once the second has saved the picture.
		server.createContext("/avatar.png", ex -> {
			// The counter decides which of the two requests arrived first.
			boolean first = requests.incrementAndGet() == 1;
			if (!first) {
				// The second request waits until a .part file exists in the folder, meaning the
				// first download has begun writing.
				until(() -> dir.list((d, name) -> name.endsWith(".part")).length > 0);
			}
			// A length of 0 makes the JDK server send a chunked response of unknown length.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(png);
			// Flushing pushes the bytes to the client while the response is still open.
			ex.getResponseBody().flush();
			if (first) {
				// The first response stays open until avatar.png exists, which only the second
				// download can write while the first is held.
				until(() -> new File(dir, "avatar.png").exists());
			}
			ex.close();
		});
		String avatar = "http://127.0.0.1:" + server.getAddress().getPort() + "/avatar.png";
		ImageView row0 = new ImageView(RuntimeEnvironment.getApplication());
		ImageView row1 = new ImageView(RuntimeEnvironment.getApplication());

		ImageDownloader images = new ImageDownloader();
		// Both rows ask for the same URL.
		images.download(0, row0, avatar);
		images.download(1, row1, avatar);
		// Waits up to 5000 ms for both rows to have a drawable.
		TestApp.await(5000, () -> row0.getDrawable() != null && row1.getDrawable() != null);
		assertNotNull(row0.getDrawable());
		assertNotNull(row1.getDrawable());
	}

	/** Waits up to 5 s until done says so. */
	private static void until(BooleanSupplier done) {
		// Up to 500 rounds of 10 ms; on interrupt or timeout it returns quietly and the handler
		// carries on.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
