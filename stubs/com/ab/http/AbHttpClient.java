/*
 * STAND-IN for AndBase's HTTP client com.ab.http.AbHttpClient (third-party code that no package
 * registry used here serves). Only the members com.ue.asf.http.HttpUtils calls. Each request runs
 * on a worker thread over HttpURLConnection; the answer goes to the listener on the main thread.
 */
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbHttpClient {
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Context context;
	private int timeout = 10000;
	private boolean debug;

	public AbHttpClient(Context context) {
		this.context = context;
	}

	public void get(String url, AbStringHttpResponseListener listener) {
		request("GET", url, null, listener);
	}

	public void get(String url, AbRequestParams params, AbStringHttpResponseListener listener) {
		request("GET", url, params, listener);
	}

	public void get(String url, AbBinaryHttpResponseListener listener) {
		request("GET", url, null, listener);
	}

	public void get(String url, AbRequestParams params, AbFileHttpResponseListener listener) {
		request("GET", url, params, listener);
	}

	public void post(String url, AbStringHttpResponseListener listener) {
		request("POST", url, null, listener);
	}

	public void post(String url, AbRequestParams params, AbStringHttpResponseListener listener) {
		request("POST", url, params, listener);
	}

	public void post(String url, AbRequestParams params, AbFileHttpResponseListener listener) {
		request("POST", url, params, listener);
	}

	/** Connect and read timeout, in milliseconds. */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** Logs each request and its status. */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	private void request(final String method, final String url, final AbRequestParams params,
			final AbHttpResponseListener listener) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					String query = params == null ? "" : params.encode();
					boolean get = "GET".equals(method);
					String target = get && query.length() > 0 ? url + (url.contains("?") ? "&" : "?") + query : url;
					HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
					c.setConnectTimeout(timeout);
					c.setReadTimeout(timeout);
					c.setRequestMethod(method);
					if (!get) {
						c.setDoOutput(true);
						c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream os = c.getOutputStream();
						os.write(query.getBytes("UTF-8"));
						os.close();
					}
					int code = c.getResponseCode();
					if (debug) {
						Log.d("AbHttpClient", method + " " + target + " -> " + code);
					}
					InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
					byte[] body = read(in);
					c.disconnect();
					if (code >= 400) {
						answer(listener, code, new String(body, "UTF-8"), null);
					} else if (listener instanceof AbStringHttpResponseListener) {
						answer(listener, code, new String(body, "UTF-8"), null);
					} else if (listener instanceof AbBinaryHttpResponseListener) {
						answer(listener, code, body, null);
					} else {
						String name = new URL(url).getPath();
						File file = new File(context.getCacheDir(), name.substring(name.lastIndexOf('/') + 1));
						FileOutputStream out = new FileOutputStream(file);
						out.write(body);
						out.close();
						answer(listener, code, file, null);
					}
				} catch (Exception e) {
					answer(listener, -1, null, e);
				}
			}
		});
	}

	private static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
		}
		return out.toByteArray();
	}

	/** A success has content and no error; a failure passes content as text, or an error. */
	private void answer(final AbHttpResponseListener listener, final int code, final Object content,
			final Throwable error) {
		handler.post(new Runnable() {
			public void run() {
				if (code < 0 || code >= 400) { // no answer, or an HTTP error
					listener.onFailure(code, (String) content, error);
				} else if (listener instanceof AbStringHttpResponseListener) {
					((AbStringHttpResponseListener) listener).onSuccess(code, (String) content);
				} else if (listener instanceof AbBinaryHttpResponseListener) {
					((AbBinaryHttpResponseListener) listener).onSuccess(code, (byte[]) content);
				} else {
					((AbFileHttpResponseListener) listener).onSuccess(code, (File) content);
				}
			}
		});
	}
}
