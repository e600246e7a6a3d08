/*
 * Downloads a data archive from updateUrl plus apkName on a new thread and unzips it into the work
 * directory. On success it records the version in SharedPreferences and
 * ASFApplication.DATA_VERSION. Every dialog action is posted to the Handler, so the dialog is used
 * on the Handler's thread while the transfer runs off it. The listener gets upldating after each
 * chunk, directly from the worker thread. It then gets succeed(false) when the run ends, or
 * error() if the download throws.
 */
package com.ue.asf.activity.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.ue.asf.activity.BaseActivity;
import com.ue.asf.app.ASFApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import xsf.util.Log;
import xsf.util.ZipHelper;

/**
 * 更新数据
 * 
 */
public class UpdateData {
	OnUpdateLisenter onUpdateLisenter;
	private String updateUrl;
	String apkName;
	public BaseActivity activity;
	long totalLength = 0;
	long length = 0;
	SharedPreferences sharedPreferences;
	ProgressDialog progressDialog = null;

	public UpdateData(BaseActivity activity, String updateUrl, String apkName) {
		this.activity = activity;
		this.updateUrl = updateUrl;
		this.apkName = apkName;
		// The preferences file named ASFApplication.ID holds the "dataVersion" value written after
		// a successful unzip.
		sharedPreferences = activity.getSharedPreferences(ASFApplication.ID,
				Context.MODE_PRIVATE);
	}

	public void setOnUpdateLisenter(OnUpdateLisenter onUpdateLisenter) {
		this.onUpdateLisenter = onUpdateLisenter;
	}

	/**
	 * Used only as a post target; it takes the Looper of the constructing thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	public void update(final float version) {
		final String url = updateUrl + apkName;

		new Thread() {
			public void run() {
				// Posts on one Handler run in order, so this dialog exists before any later posted
				// message or title update runs.
				handler.post(new Runnable() {
					public void run() {
						progressDialog = new ProgressDialog(activity);
						progressDialog.setCancelable(false);
						progressDialog.setTitle("更新数据");
						progressDialog.setMessage("正在下载,请稍候…");
						progressDialog
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.show();
					}
				});
				// The old archive is deleted, so an old archive is never unzipped when the new
				// download writes nothing.
				String fileName = ASFApplication.getWorkDir() + apkName;

				File file = new File(fileName);

				if (file.exists()) {
					file.delete();
				}

				HttpClient client = new DefaultHttpClient();

				HttpGet get = new HttpGet(url);
				try {
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// When the length is unknown or zero, nothing is written and the file stays
					// deleted. Unzip is then skipped and the run still ends with succeed(false).
					totalLength = entity.getContentLength();

					if (totalLength > 0) {
						InputStream is = entity.getContent();
						FileOutputStream fileOutputStream = null;

						if (is != null) {

							File cfile = new File(ASFApplication.getWorkDir(),
									apkName);

							fileOutputStream = new FileOutputStream(cfile);

							byte[] buf = new byte[1024];
							int ch = -1;

							while ((ch = is.read(buf)) != -1) {
								fileOutputStream.write(buf, 0, ch);
								length += ch;

								// The update runs on the Handler's thread; for example, 512,000 of
								// 2,048,000 bytes shows 25%. The listener call below runs on the
								// worker thread, so it must post any UI work itself.
								handler.post(new Runnable() {
									public void run() {
										progressDialog
												.setMessage("正在下载" + length * 100
														/ totalLength + "%");
									}
								});
								if (onUpdateLisenter != null) {
									onUpdateLisenter.upldating(totalLength,
											length);
								}

							}

						}
						fileOutputStream.flush();
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					}
				} catch (Exception e) {
					cancelProgressDialog();
					if (onUpdateLisenter != null) {
						onUpdateLisenter.error();
					}
					// A failed download is neither unzipped nor recorded, and error() is the only answer.
					return;
				}
				if (file.exists()) {

					handler.post(new Runnable() {
						public void run() {
							progressDialog.setTitle("正在解压数据");
						}
					});

					File wwwFile = new File(ASFApplication.getWorkDir()
							+ "www/");

					if (wwwFile.exists()) {
						wwwFile.delete();
					}

					try {
						// Only a true result deletes the archive and stores the new version. A
						// false result or an exception keeps the archive and the old version, but
						// the caller still receives succeed(false).
						if (ZipHelper.unzip(fileName, ASFApplication
								.getWorkDir())) {

							file.delete();
							SharedPreferences.Editor editor = sharedPreferences
									.edit();
							editor.putFloat("dataVersion", version);
							editor.commit();
							ASFApplication.DATA_VERSION = version;
						}
					} catch (Exception e) {
						Log.e(e);
					}

				}
				// Reached after both unzip outcomes and after a skipped unzip, so the dialog is
				// always dismissed here.
				cancelProgressDialog();

				if (onUpdateLisenter != null) {
					onUpdateLisenter.succeed(false);
				}
			}
		}.start();
	}

	void cancelProgressDialog() {
		// Checked on the main thread, after the posted show has created the dialog.
		handler.post(new Runnable() {
			public void run() {
				if (progressDialog != null) {
					progressDialog.cancel();
				}
			}
		});
	}
}
