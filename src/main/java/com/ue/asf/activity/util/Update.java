/*
 * Downloads an APK from updateUrl plus apkName into the external work directory and installs it.
 * update first asks the user, while autoInstall starts at once. Either path calls downFile, whose
 * xUtils callbacks toast and notify each stage. onSuccess calls down, which posts to this object's
 * Handler so the dialog is closed and install runs on that Handler's thread. install either
 * installs silently or opens the system installer and reports succeed(true). The Handler takes the
 * Looper of the constructing thread, so instances must be built on a thread that has one.
 */
package com.ue.asf.activity.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mitara.gd_dx_teacher.BuildConfig;
import com.ue.asf.app.ASFApplication;
import com.ue.box.config.Project;
import com.ue.box.hybrid.plugin.pushmessage.utils.NotificationUtils;
import com.ue.box.util.ApkHelper;
import com.ue.box.util.SystemUtils;
import com.ue.oa.config.Feature;

import java.io.File;

import xsf.util.StringHelper;

/**
 * 更新升级
 * 
 */
public class Update {
	protected static final int UPDATE_UI = 100000;
	private OnUpdateLisenter onUpdateLisenter; //监听器
	private String updateUrl; //下载地址
	private String apkName; //保存apk的名称
	private Context context;
	private ProgressDialog progressDialog; //更新弹出框
	SharedPreferences sharedPreferences;
	/**
	 * When true, update offers no Cancel button.
	 */
	private boolean isRequired = false; // 是否强制升级

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param updateUrl
	 *            下载地址
	 * @param apkName
	 *            保存apk的名称
	 * @param required
	 *            是否强制升级
	 */
	public Update(Context context, String updateUrl, String apkName,
			boolean required) {
		this.context = context;
		this.updateUrl = updateUrl;
		this.apkName = apkName;
		isRequired = required;
	}
	

	public void setOnUpdateLisenter(OnUpdateLisenter onUpdateLisenter) {
		this.onUpdateLisenter = onUpdateLisenter;
	}

	public void autoInstall(boolean isShowDialog, float vesion) {
		// The shared install flag is set here and cleared only when a download fails.
		ApkHelper.IS_RUN_INSTALL = true;
		// A non-empty vesionStr turns on notifications. update never sets it, so that path shows
		// only toasts unless autoInstall ran earlier on the same object.
		vesionStr = "版本号：" + vesion;
		// With no dialog requested, progressDialog stays as it was, and downFile and the callbacks
		// skip any null dialog.
		if (isShowDialog) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(false);
			progressDialog.setTitle("软件升级");
			progressDialog.setMessage("正在升级，请稍候…");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		// The URL is updateUrl and apkName joined with no separator.
		downFile(updateUrl + apkName);
	}

	public void update() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("系统更新").setMessage("发现新版本，请更新！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						progressDialog = new ProgressDialog(context);
						progressDialog.setCancelable(false);
						progressDialog.setTitle("软件升级");
						progressDialog.setMessage("正在升级，请稍候…");
						progressDialog
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						downFile(updateUrl + apkName);
					}
				});
		if (!isRequired) {
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							if (onUpdateLisenter != null) {
								// Declining reports succeed(false), meaning no install will
								// follow.
								onUpdateLisenter.succeed(false);
							}
						}
					});
		}

		Dialog noticeDialog = builder.create();
		noticeDialog.show();

	}

	// 显示下载进度

	void downFile(final String url) {
		if (progressDialog != null) {
			progressDialog.show();
		}

		// Any earlier file at the target path is removed so the download starts from an empty
		// target.
		File apkFile = new File(ASFApplication.getExternalWorkDir() + apkName);

		if (apkFile.exists()) {
			apkFile.delete();
		}

		HttpUtils http = new HttpUtils();
		http.download(url, ASFApplication.getExternalWorkDir() + apkName, true,
				true, new RequestCallBack<File>() {
					@Override
					public void onStart() {
						// Every stage passes the same id, 100014, together with a new status text.
						if (StringHelper.isNotNullAndEmpty(vesionStr)) {
							NotificationUtils.notify(context,
									ASFApplication.LOGO_RESID,
									100014,
									vesionStr, "正在下载", null, null);
						}
						SystemUtils.showToast(context, "正在下载");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						if (progressDialog != null) {
							// Multiplying before dividing keeps integer precision; for example,
							// current 2,500,000 of total 10,000,000 gives "正在下载25%".
							progressDialog.setTitle("正在下载"
									+ (current * 100 / total) + "%");
							if (BuildConfig.DEBUG)
								System.out.println("current:" + current
										+ ", total:" + total);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						if (StringHelper.isNotNullAndEmpty(vesionStr)) {
							NotificationUtils.notify(context,
									ASFApplication.LOGO_RESID,
									100014,
									vesionStr, "下载完成", null, null);
						}
						SystemUtils.showToast(context, "下载完成");
						down();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure clears the install flag and finishes the hosting Activity if
						// the context is one. The listener is not told.
						ApkHelper.IS_RUN_INSTALL = false;
						if (StringHelper.isNotNullAndEmpty(vesionStr)) {
							NotificationUtils.notify(context,
									ASFApplication.LOGO_RESID,
									100014,
									vesionStr, "下载错误" + msg, null, null);
						}
						SystemUtils.showToast(context, msg);
						if (context instanceof Activity) {
							((Activity) context).finish();
						}
					}
				});
	}

	void down() {
		// Posting moves the dialog cancel and the installer start onto the Handler's thread,
		// whichever thread ran the callback.
		handler.post(new Runnable() {
			public void run() {
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				install();
			}
		});

	}

	void install() {

		if (BuildConfig.DEBUG) {
			System.out.println("downloadApkName=" + ASFApplication.getWorkDir()
					+ apkName);
		}

		// The silent branch does not call the listener.
		if (Project.PROJECT_BEIJING_ZY_DX || Feature.FEATURE_INSTALLSLIENT_APP) {
			if (StringHelper.isNotNullAndEmpty(vesionStr)) {
				NotificationUtils.notify(context, ASFApplication.LOGO_RESID,
						100014, vesionStr,
						"正在安装", null, null);
			}
			ApkHelper
					.installSlient(ASFApplication.getExternalWorkDir() + apkName);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);

			intent.setDataAndType(Uri.fromFile(new File(ASFApplication
					.getExternalWorkDir() + apkName)),
					"application/vnd.android.package-archive");
			// succeed(true) below is reported as soon as the installer screen is launched, not
			// when installation ends.
			context.startActivity(intent);

			if (onUpdateLisenter != null) {
				onUpdateLisenter.succeed(true);
			}
		}
	}

	//内部变量
	private long totalLength = 0;
	private long length = 0;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_UI:
				// The message uses the length and totalLength fields; for example, 3,000 of 12,000
				// gives 25%.
				progressDialog.setMessage("正在下载" + length * 100 / totalLength
						+ "%");
				if (onUpdateLisenter != null) {
					onUpdateLisenter.upldating(totalLength, length);
				}
				break;
			}
		}
	};
	/**
	 * Stays empty until autoInstall sets it, which keeps download notifications off.
	 */
	private String vesionStr = "";
	
}
