/*
 * Records uncaught exceptions in the crash log and restarts the app, while guarding against a
 * crash loop. init keeps the context, remembers the earlier default handler, installs this
 * singleton in its place and opens the settings DAO that stores the last crash time. On a crash,
 * handleException appends a report. If the stored crash time is more than ten seconds old, a toast
 * is shown and the app relaunches itself and kills its process; otherwise the earlier handler, if
 * any, receives the crash.
 */
package com.ue.oa.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.util.FileHelper;
import com.ue.oa.user.dao.SettingDAO;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import xsf.util.DateHelper;
import xsf.util.StringHelper;

/**
 * <pre class="prettyprint">
 * 类描述：应用程序异常日志采集类
 * </pre>
 */
@SuppressLint("SimpleDateFormat")
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// CrashHandler实例
	private static CrashHandler INSTANCE = new CrashHandler();
	// 程序的Context对象
	private Context mContext;

	/** 保证只有一个 CrashHandler 实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		dao = new SettingDAO(mContext);
	}

	/**
	 * 这个是最关键的函数，当程序中有未被捕获的异常，系统将会自动调用#uncaughtException方法 thread为出现未捕获异常的线程，ex为未捕获的异常，有了这个ex，我们就可以得到异常信息。
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		boolean handled = handleException(ex);
		// The restart path runs when handleException returns true, and also when it returns false
		// but no earlier handler exists. Only this path saves the crash time, so a crash passed to
		// the earlier handler does not renew the ten-second window.
		if (!handled && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The one-second pause gives the toast thread time to show its message before the
				// process is killed.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Log.e(TAG, "error : ", e);
			}
			// 保存最后一次奔溃时间
			saveTime();
			// 程序出错需要重启
			restartApplication();

			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	public static final String TAG = CrashHandler.class.getCanonicalName();

	private SettingDAO dao;

	private void saveTime() {
		dao.saveLastCrashTime(DateHelper.getToDayLongString());
	}

	/**
	 * 判断是否能重启 逻辑为： 1、 读取上次保存的异常发生时间，如果为空，则返回true 2、 如果与本次异常发生时间不超过10秒，则返回false ,大于10秒，则返回true
	 * 
	 * @return
	 */
	private boolean isRestartApp() {
		// 最后一次崩溃时间（上一次崩溃时间）
		String lastCrashTime = dao.getLastCrashTime();
		// Integer division truncates to whole seconds, so the gap must reach 11 s: a gap of 10.9 s
		// gives 10, which is not over 10, so there is no restart. An empty or unparsable stored
		// time allows the restart.
		Date lastCrashDate = DateHelper.parseDateTime(lastCrashTime);
		// 现在时间（这次崩溃时间）
		Date date = new Date();
		// 时间差（秒）超过10秒才能重启
		return StringHelper.isNullOrEmpty(lastCrashTime) || lastCrashDate == null
				|| (date.getTime() - lastCrashDate.getTime()) / 1000 > 10;
	}

	/**
	 * 重启启动程序
	 */
	private void restartApplication() {
		// NEW_TASK is required because the stored context need not be an activity; CLEAR_TOP drops
		// activities above the relaunched one.
		Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
		// 应用程序初始化完成前，或资源未回收完全前，废弃掉所有Activity，相当于重启
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * @Title: handleException
	 * @Description: 自定义错误处理,收集错误信息并写入日志文件.
	 * @return boolean true:如果处理了该异常信息;否则返回false.
	 * @param ex 异常信息
	 */
	private boolean handleException(Throwable ex) {
		boolean handled = false;
		if (ex != null) {
			// Each report holds the time, ASFApplication's USER_ID and USER_NAME, the device JSON,
			// the stack trace and a separator line.
			String time = formatter.format(new Date());
			String errorStackTrace = Utils.getStackTraceString(ex);
			String crashMessage = "[CrashMessage-" + time + "] \nASFApplication.USER_ID=" + ASFApplication.USER_ID + "\nASFApplication.USER_NAME=" + ASFApplication.USER_NAME + "\n"
			        + DeviceUtils.getDeviceInfo(mContext) + "\n\n" + errorStackTrace + "\n" + LogUtil.LOG_SEPARATOR + "\n";
			String filePath = ASFApplication.getExternalWorkDir() + LogUtil.LOG_FILE_CRASH;
			File file = new File(filePath);
			if (file.exists()) {
				com.ue.box.hybrid.plugin.orguserpicker.user.helper.FileHelperEx.appendFile(filePath, crashMessage);
			} else {
				FileHelper.setFileContent(ASFApplication.getExternalWorkDir() + LogUtil.LOG_FILE_CRASH, crashMessage);
			}
			Log.e(TAG, crashMessage);

			// 能重启时在子线程中提示“联系系统管理员”
			if (isRestartApp()) {
				handled = true;
				new Thread() {
					@Override
					public void run() {
						// Toast needs a Looper on the calling thread; loop runs its queue so the
						// toast is actually shown.
						Looper.prepare();
						if (mContext != null) {// 保证非空
							Toast.makeText(mContext, "程序出现异常，请联系系统管理员。", Toast.LENGTH_SHORT).show();
						}
						Looper.loop();
					}
				}.start();
			}
		}

		return handled;
	}

	@SuppressLint("SimpleDateFormat")
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
