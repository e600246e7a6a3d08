/*
 * STAND-IN for com.lidroid.xutils.HttpUtils of the xUtils library (third-party code that no
 * package registry used here serves). Only what com.ue.asf.activity.util.Update calls exists:
 * download(url, target, autoResume, autoRename, callBack). It does the real download with
 * HttpURLConnection on a background thread and calls the callback on the main thread, as
 * xUtils does. autoResume continues a partly written target file with a Range request;
 * autoRename is accepted but the file always keeps the target name the caller gave.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	public void download(final String url, final String target, final boolean autoResume,
			boolean autoRename, final RequestCallBack<File> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(callBack::onStart);
		new Thread(() -> {
			File file = new File(target);
			try {
				long start = autoResume && file.exists() ? file.length() : 0;
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				if (start > 0)
					conn.setRequestProperty("Range", "bytes=" + start + "-");
				int code = conn.getResponseCode();
				if (code >= 300)
					throw new HttpException(code + " " + conn.getResponseMessage());
				boolean append = start > 0 && code == HttpURLConnection.HTTP_PARTIAL;
				long current = append ? start : 0;
				long total = conn.getContentLengthLong();
				total = total < 0 ? -1 : total + current;
				if (file.getParentFile() != null)
					file.getParentFile().mkdirs();
				try (InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(file, append)) {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
						current += n;
						final long t = total < 0 ? current : total, c = current;
						main.post(() -> callBack.onLoading(t, c, false));
					}
				} finally {
					conn.disconnect();
				}
				main.post(() -> callBack.onSuccess(new ResponseInfo<File>(file)));
			} catch (HttpException e) {
				main.post(() -> callBack.onFailure(e, e.getMessage()));
			} catch (Exception e) {
				HttpException he = new HttpException(String.valueOf(e));
				main.post(() -> callBack.onFailure(he, he.getMessage()));
			}
		}).start();
	}
}
