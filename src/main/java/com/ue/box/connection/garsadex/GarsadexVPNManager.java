/*
 * Runs a VPN connection through a VPNAuth that is created on first use. Listeners are added to it
 * with addObserver, and statuses reach them through notifyStatusChanged as ConnectionStatus
 * values. init copies saved VPN settings into the static Constants fields, which connection and
 * reConnection then read. With no network it reports NO_NETWORK and may show a toast, and with the
 * VPN disabled it reports SUCCEED without logging in. Static helpers open the settings, wait and
 * Cordova screens and close the wait screen.
 */
package com.ue.box.connection.garsadex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import com.mitara.gd_dx_teacher.R;
import com.ue.asf.app.ASFApplication;
import com.ue.box.connection.ConnectionListening;
import com.ue.box.connection.ConnectionStatus;
import com.ue.box.connection.IConnectionManager;
import com.ue.box.connection.NetworkUtils;
import com.ue.box.util.ResourceUtils;
import com.ue.box.util.SystemUtils;
import com.ue.celap.DroidGapActivity;
import com.ue.oa.config.Feature;

import java.util.Timer;
import java.util.TimerTask;

import xsf.util.Log;
import xsf.util.StringHelper;

/**
 * VPN帮助类
 */
public class GarsadexVPNManager implements IConnectionManager {
	private final static String TAG	= GarsadexVPNManager.class.getSimpleName();
	
	private static ResourceUtils utils	= ResourceUtils.getInstance();
	private VPNAuth vpnAuth;
	
	/**
	 * Building this manager also clears ASFApplication.IS_FIRST_RUNING.
	 */
	public GarsadexVPNManager() {
		ASFApplication.IS_FIRST_RUNING	= false;
	}
	
	@Override
	public void init(Context context) {
		// Call before connection(). Until then Constants keeps its defaults, so VPN_ENABLE is
		// false and connectionImpl reports SUCCEED without a VPN login.
		initVPNConfig(context);
	}

	@Override
	public void connection(Context context, ConnectionListening listening) {
		connectionImpl(context, listening, false);
	}

	@Override
	public void reConnection(Context context, ConnectionListening listening) {
		connectionImpl(context, listening, true);
	}
	
	/**
	 * Shared body of connection (isRefresh false) and reConnection (isRefresh true). A null
	 * context makes it do nothing and notify no one.
	 */
	private void connectionImpl(Context context, ConnectionListening listening, boolean isRefresh) {
		Log.i(TAG, "VPNHelper.doLogin() context = " + context);
		if(context != null) {
			if(listening != null) {
				// Registered before any branch, so the listener gets whichever status the steps
				// below report.
				getVPNAuth().addObserver(listening);
			}
			if(NetworkUtils.checkNetwork(context)) {
				if(isVPNEnable()) {
					// sim卡链接的时候不显示等待
					if(!VPNAuth.VPN_INIT || !VPNAuth.VPN_CONECTION) {
						if(Constants.FEATURE_VPN_CONNECT_WAIT && !isSIMType()) {
							startVPNWaitActivity(context);
						}
					}
					if(isSIMType()) {
						getVPNAuth().initSim(context);
					}
					// Once VPNAuth is initialised only a login is needed, and a refresh logs out
					// first with logout(false). Otherwise init() both initialises and logs in.
					if(VPNAuth.VPN_INIT) {
						if(isRefresh) {
							getVPNAuth().logout(false);
						}
						getVPNAuth().login(listening);// 重新登录即可
					} else {
						getVPNAuth().init(context, listening);// 初始化以及登录
					}
				} else {
					// With the VPN disabled, observers get SUCCEED at once.
					getVPNAuth().notifyStatusChanged(ConnectionStatus.SUCCEED);
				}
			} else {
				// No network: setting() runs first, then a toast, then NO_NETWORK goes to the
				// registered observers.
				setting(context, false, listening);
				String message	= SystemUtils.getString(context, utils.getStringId(R.string.network_unavailable));
				displayToast(context, message);
				getVPNAuth().notifyStatusChanged(ConnectionStatus.NO_NETWORK);
			}
		}
	}
	
	/**
	 * Does nothing unless the wait feature is on. Then, after 1200 ms on a Timer thread, it hands
	 * the listener to the current VPNWaitActivity, if one exists.
	 */
	@Override
	public void setting(final Context context, boolean isSuccess, final ConnectionListening listening) {
		Log.i(TAG, "delay setting() context = " + context);
		
		if(Constants.FEATURE_VPN_CONNECT_WAIT && !isSIMType()) {
			Timer timer	= new Timer();
			// 延时后交给等待页面处理
			TimerTask task	= new TimerTask() {
				@Override
				public void run() {
					// Looper.prepare() gives the Timer thread a Looper for code that needs one.
					// Looper.loop() then blocks this thread and keeps it running.
					Looper.prepare();
					VPNWaitActivity activity	= VPNWaitActivity.getInstance();
					if(activity != null) {
						activity.setting(listening);
					}
					Looper.loop();
				}
			};
			timer.schedule(task, 1200l);
		}
	}

	@Override
	public void close(Context context, ConnectionListening listening){
		// With the VPN disabled, observers get SUCCEED before the logout. logout(true) runs in
		// both cases.
		if(!Constants.VPN_ENABLE) {
			getVPNAuth().notifyStatusChanged(ConnectionStatus.SUCCEED);
		}
		getVPNAuth().logout(true);
	}

	@Override
	public void destroy(Context context) {
		// Dropping the reference makes the next getVPNAuth() build a fresh VPNAuth. Observers
		// added to the old one are not carried over.
		getVPNAuth().quit();
		vpnAuth	= null;
	}

	/**
	 * 打开VPN设置界面
	 * 
	 * @param context
	 */
	public static void startVPNSetting(final Context context) {
		if(context != null) {
			// Runs on a new thread with its own Looper. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
			// context start the screen, and failures are only logged.
			Thread t	= new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					try {
						Intent intent = new Intent(context, VPNSettingActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} catch (Exception e) {
						Log.e(e);
					}
					Looper.loop();
				}
			});
			t.start();
		} else {
			Log.i(TAG, "startVPNSetting() fail. context is null");
		}
	}
	
	/**
	 * 打开DroidGapActivity，并结束当前Activity
	 * 
	 * @param context
	 */
	public static void startCordovaActivity(final Context context) {
		if(context != null) {
			// No NEW_TASK flag is added here, so starting from a non-Activity context can throw,
			// and the catch below only logs it. When the context is an Activity, it is finished
			// after the start.
			Thread t	= new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					try {
						Intent intent = new Intent(context, DroidGapActivity.class);
						intent.putExtra("FILTER_WIFI", true);
						context.startActivity(intent);
						if(context instanceof Activity) {
							((Activity)context).finish();
						}
					} catch (Exception e) {
						Log.e(e);
					}
					Looper.loop();
				}
			});
			t.start();
		} else {
			Log.i(TAG, "startCordovaActivity() fail. context is null");
		}
	}
	
	/**
	 * Logs an error instead of throwing when no wait screen instance exists.
	 */
	public static void finishWaitActivity() {
		Activity activity	= VPNWaitActivity.getInstance();
		if(activity != null) {
			activity.finish();
		} else {
			Log.e(TAG, "finishWaitActivity(): VPNWaitActivity.getInstance() is null");
		}
	}
	
	public static void startVPNWaitActivity(Context context) {
		if(context != null) {
			Intent intent = new Intent(context, VPNWaitActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	public static void displayToast(Context context, String toast) {
		// 仅在主线程且应用在前台时显示
		if(toast != null) {
			Looper myLooper	= Looper.myLooper();
			Looper mainLooper	= Looper.getMainLooper();
			if(mainLooper != null && mainLooper == myLooper) {
				if(SystemUtils.isFrontRunning(context)) {
					Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
					Log.i(TAG, "displayToast on main looper:" + toast + ", front running.");
				} else {
					Log.i(TAG, "displayToast on main looper:" + toast + ", background running.");
				}
			} else {
				Log.i(TAG, "displayToast  not on main looper:" + toast);
			}
		}
	}
	
	public static boolean isVPNEnable() {
		return Constants.VPN_ENABLE;
	}

	/**
	 * Returns a fixed false, so every SIM check in this class takes its non-SIM path.
	 */
	public static boolean isSIMType() {
		return false;
	}

	public static void startLogin(Context context) {
			if(context != null) {
				Intent intent = new Intent(context, DroidGapActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
	}
	
	/**
	 * Creates one VPNAuth per manager on first use and rebuilds it after destroy().
	 */
	public VPNAuth getVPNAuth() {
		if(vpnAuth == null) {
			vpnAuth	= new VPNAuth(this);
		}
		return vpnAuth;
	}
	
	/**
	 * Copies the saved VPNEntity into Constants. With FEATURE_VPN_SETTING_SHOW on, the user name
	 * and password come from VPNXmlUtils instead. A null context leaves Constants unchanged.
	 */
	private void initVPNConfig(Context context) {
		if(context != null) {
			VPNDAO dao	= new VPNDAO(context);
			VPNEntity entity	= dao.getVpnEntity();
			Constants.VPN_ENABLE	= entity.isVPNEnable();
			Constants.VPN_AUTH_TYPE	= entity.getVPNType();
			if(Feature.FEATURE_VPN_SETTING_SHOW) {
				Constants.VPN_USER	= VPNXmlUtils.getVPNLogName(context);
				Constants.VPN_PASSWORD	= VPNXmlUtils.getVPNPwd(context);
			} else {
				Constants.VPN_USER	= entity.getUserName();
				Constants.VPN_PASSWORD	= entity.getPassword();
			}
			Constants.VPN_PIN	= entity.getPin();
		}
	}
	
	/**
	 * Moves the caret past the last character, or to position 0 when the text is empty.
	 */
	public static void moveCursorToEnd(EditText editText) {
		String text	= editText.getText().toString();
		int length	= StringHelper.isNotNullAndEmpty(text)? text.length(): 0;
		editText.setSelection(length);
	}
	
	/**
	 * Clears VPNAuth.VPN_LOGINING and logs the request and result codes.
	 */
	public static void onSimAuthResult(IConnectionManager connectionManager, Context context, int requestCode, int resultCode, Intent data) {
		VPNAuth.VPN_LOGINING	= false;
		Log.i("[VPN-onActivityResult1] resultCode=" + resultCode + " requestCode=" + requestCode);
	}
}
