/*
 * Static helpers that install, remove and detect Android packages, plus remote version checks
 * against an update URL. Installing starts an ACTION_VIEW intent on an APK file; installFromAssets
 * first copies an asset into the work directory. The version checks fetch updateUrl +
 * "version.txt" as JSON. update() fetches it as a task on TaskPoolExecutor, then in the task's
 * update callback starts an app update (Update) or a data update (UpdateData), or reports
 * succeed(false) to the listener.
 */
package com.ue.asf.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.ue.asf.activity.BaseActivity;
import com.ue.asf.activity.util.OnUpdateLisenter;
import com.ue.asf.activity.util.Update;
import com.ue.asf.activity.util.UpdateData;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.http.HttpClient;
import com.ue.asf.task.TaskItem;
import com.ue.asf.task.executor.TaskPoolExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

import xsf.Result;
import xsf.util.Log;
import xsf.util.StringHelper;

public class APKHelper {
	public static void installFromAssets(Context context, String fileName,
			String packageName) {
		// Nothing happens when the package is already installed.
		if (!isInstanll(context, packageName)) {
			InputStream is = null;
			try {
				is = context.getAssets().open(fileName);
				File file = new File(ASFApplication.getWorkDir() + fileName);
				// A file of that name already in the work directory is installed as it is, without
				// copying again.
				if (!file.exists()) {
					boolean b = FileHelper.copyAndCloseStream(is, file);
					// 复制完成后延时2S再安装
					if (b) {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {

						}
					}
				}
				// If the copy failed and no file exists, no installer is started.
				if (file.exists()) {
					install(context, file);
				}

			} catch (IOException e) {
				Log.e(e);
			}
		}
	}

	/**
	 * There is no FLAG_ACTIVITY_NEW_TASK here, unlike openFile, and Android needs that flag to
	 * start an activity from a non-Activity context, so this suits an Activity context.
	 */
	public static void install(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static void openFile(Context context, File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);
		// 设置intent的data和Type属性。
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// 跳转
		context.startActivity(intent);
	}

	/**
	 * Returns true only when getPackageInfo finds the package; NameNotFoundException gives false.
	 */
	public static boolean isInstanll(Context context, String packageUri) {
		boolean result = false;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageUri, 0);
			result = info != null;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}

	public static void uninstall(Context context, String app) {
		// The "package:" URI with ACTION_DELETE opens the system uninstall screen for that
		// package, where the user confirms.
		Uri packageURI = Uri.parse("package:" + app);
		Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
		context.startActivity(intent);
	}

	/**
	 * Each download writes to the same SD_PATH + "update/updata.apk", overwriting the previous
	 * one, and the File is returned even when the request or write failed.
	 */
	protected File downLoadFile(Context context, String httpUrl) {
		File tmpFile = new File(ASFApplication.SD_PATH + "update");
		if (!tmpFile.exists()) {
			// mkdir creates only the last level, so the SD_PATH directory must already exist.
			tmpFile.mkdir();
		}
		final File file = new File(ASFApplication.SD_PATH + "update/updata.apk");
		try {

			java.net.URL url = new java.net.URL(httpUrl);
			try {

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				InputStream is = conn.getInputStream();

				FileOutputStream fos = new FileOutputStream(file);

				byte[] buf = new byte[256];
				conn.connect();
				double count = 0.00;
				// Any status below 400 counts as success.
				if (conn.getResponseCode() < 400) {
					while (count <= 100) {
						if (is != null) {
							// The body is copied in 256-byte chunks until read returns 0 or -1.
							int numRead = is.read(buf);
							if (numRead <= 0) {
								break;
							} else {
								fos.write(buf, 0, numRead);
							}
						} else {
							break;
						}

					}
				} else {
					Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
				}

				conn.disconnect();
				fos.close();
				is.close();

			} catch (IOException e) {
				Log.e(e);
			}
		} catch (MalformedURLException e2) {
			Log.e(e2);
		}
		return file;
	}

	/**
	 * Returns true only when updateUrl is non-empty, version.txt parses as JSON and its "version"
	 * is greater than ASFApplication.getVersion(); for example, 1.3 against 1.2 gives true. The
	 * request runs on the calling thread.
	 */
	public static boolean checkUpdate(BaseActivity context, String updateUrl) {
		boolean result = false;
		if (StringHelper.isNotNullAndEmpty(updateUrl)) {
			HttpClient httpClient = new HttpClient();

			String s = httpClient.postStream(updateUrl + "version.txt");
			if (StringHelper.isNotNullAndEmpty(s)) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					double serverVersion = jsonObject.getDouble("version");

					if (serverVersion > ASFApplication.getVersion()) {
						result = true;
					}
				} catch (JSONException e) {
					Log.e(e);
				}
			}
		}

		return result;
	}

	/**
	 * Returns the server's "dataVersion", or 0 when the body is empty or the JSON lacks that key
	 * or does not parse.
	 */
	public static float getDataUpdate(BaseActivity context, String updateUrl) {
		HttpClient httpClient = new HttpClient();

		String s = httpClient.postStream(updateUrl + "version.txt");
		float serverVersion = 0;
		if (StringHelper.isNotNullAndEmpty(s)) {
			try {
				JSONObject jsonObject = new JSONObject(s);
				serverVersion = (float) jsonObject.getDouble("dataVersion");

			} catch (JSONException e) {
				Log.e(e);
			}
		}
		return serverVersion;
	}

	public static void update(final Context context, final String updateUrl,
			final OnUpdateLisenter onUpdateLisenter) {
		update(context, updateUrl, onUpdateLisenter, true);
	}

	public static void update(final Context context, final String updateUrl,
			final OnUpdateLisenter onUpdateLisenter, final boolean showDialog) {
		// This anonymous TaskItem overrides both doing() and update(), so no TaskListener is
		// needed; doing() fetches the file on the pool and update() acts on the text it stored.
		TaskItem updataItem = new TaskItem() {

			@Override
			public void doing() {
				HttpClient httpClient = new HttpClient();

				String s = httpClient.postStream(updateUrl + "version.txt");
				if (StringHelper.isNotNullAndEmpty(s)) {
					Result result = new Result();
					result.setData(s);
					// A Result is stored only for a non-empty body; otherwise update() gets no
					// data and ends in succeed(false).
					setResult(result);
				}
			}

			@Override
			public void update(Result result) {
				if (result != null && result.getData() != null) {
					try {
						String data = (String) result.getData();
						JSONObject jsonObject = new JSONObject(data);
						if (jsonObject.has("version")) {
							float serverVersion = (float) jsonObject
									.getDouble("version");

							float version = 0;
							PackageManager pm = context.getPackageManager();
							try {
								PackageInfo pi = pm.getPackageInfo(
										context.getPackageName(), 0);
								// versionName is parsed as a float, so "1.5" gives 1.5f. A name
								// like "1.5.2" fails to parse and leaves 0, so any positive server
								// version counts as newer.
								version = Float.parseFloat(pi.versionName);
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Versions compare as decimal numbers, so a server 1.10 counts as
							// lower than a local 1.9.
							if (serverVersion > version) {
								boolean required = false;
								boolean autoInstall = false;
								// required and autoInstall are false when their keys are absent.
								if (jsonObject.has("required")) {
									required = jsonObject
											.getBoolean("required");
								}
								if (jsonObject.has("autoInstall")) {
									autoInstall = jsonObject
											.getBoolean("autoInstall");
								}
								// The APK is fetched from updateUrl + "android/" +
								// ASFApplication.ID + ".apk".
								Update upddate = new Update(
										context, updateUrl
												+ "android/", ASFApplication.ID
												+ ".apk", required);

								upddate.setOnUpdateLisenter(onUpdateLisenter);
								if (autoInstall) {
									upddate.autoInstall(showDialog, serverVersion);
								} else {
									upddate.update();
								}

								// An app update takes precedence: returning here skips the
								// data-version check and the succeed(false) call.
								return;
							}
						}
						if (jsonObject.has("dataVersion")) {
							float serverVersion = (float) jsonObject
									.getDouble("dataVersion");

							float version = ASFApplication.DATA_VERSION;
							// A newer data version returns without succeed(false) even when
							// context is not a BaseActivity and no UpdateData is started.
							if (serverVersion > version) {
								if (context instanceof BaseActivity) {
									UpdateData upddate = new UpdateData(
											(BaseActivity) context,
											ASFApplication.UPDATA_BASE_URL,
											"www.zip?rand="
													+ System
															.currentTimeMillis());
									upddate.setOnUpdateLisenter(onUpdateLisenter);
									upddate.update(serverVersion);
								}
								return;
							}
						}

					} catch (JSONException e) {
					}
				}

				// Reached when no newer app or data version was found or no data was fetched;
				// false tells the listener no update started.
				if (onUpdateLisenter != null) {
					onUpdateLisenter.succeed(false);
				}
			}
		};

		// The task is queued and this method returns at once; all results arrive through
		// onUpdateLisenter.
		TaskPoolExecutor.getInstance().execute(updataItem);
	}
}
