/*
 * Process-wide client for the plugin's key service: bindKeyService binds by action through the
 * application context, the inner connection stores the IUkeyService interface when the system
 * connects, and getVersion and getCertificate call through that interface. Those calls return null
 * while no binding is up, because the NullPointerException from the null interface is caught, and
 * they also return null when the remote call fails. hasBindFinished turns true once a bind attempt
 * has connected, disconnected or failed to start.
 */
package com.midadex.ukeyesurfing.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

public class KeyServiceProxy {
	// Tag
	private static final String TAG = "KeyServiceProxy";

	private static final String KEY_ACTION = "com.midadex.ukeyesurfing.service.UkeyService";
	// Instance
	private volatile static KeyServiceProxy instance = null;

	// Instance - Android Context
	private Context mContext;

	// ServiceConnection for binding service
	private ServiceConnection mKeyServiceConnection = null;

	// whether the bind attempt has completed
	private boolean hasBindFinished = false;

	// remote service ipc
	private IUkeyService mKeyServiceIpc = null;

	private boolean isBindSuccess = false;

	// private constructor to avoid new instance in another class.
	private KeyServiceProxy() {

	}

	/**
	 * get KeyServiceProxy instance
	 */
	public static KeyServiceProxy getInstance() {
		// Double-checked locking: the volatile field makes a fully built instance visible to other
		// threads, and the second check stops two threads that both passed the first one from each
		// creating an instance.
		if (instance == null) {
			synchronized (KeyServiceProxy.class)
			{
				if (instance == null)
				{
					instance = new KeyServiceProxy();
				}
			}
		}
		return instance;
	}

	public String getVersion() {
		Log.d(TAG, "get Version KeyService.");
		String ret = null;
		try {
			ret =  mKeyServiceIpc.getVersion();
		} catch (RemoteException e) {
			Log.e(TAG, "get fulxInfo from KeyService fail, remoteException is " + e.getMessage());
		}catch(NullPointerException ne){
			Log.w(TAG, "do not bind KeyService, current ipc is null.");
		}
		return ret;
	}



	public GetCertOprResult getCertificate(String spuid){
		Log.d(TAG, "get GetCertOprResult KeyService.");
		GetCertOprResult ret = null;
		try {
			ret =  mKeyServiceIpc.getCertificate(spuid);
		} catch (RemoteException e) {
			Log.e(TAG, "get fulxInfo from KeyService fail, remoteException is " + e.getMessage());
		}catch(NullPointerException ne){
			Log.w(TAG, "do not bind KeyService, current ipc is null.");
		}
		return ret;
	}

	public synchronized void registerContext(Context context){
		// Replaces the stored context only when it differs; bindKeyService later overwrites it
		// with the application context.
		if (mContext == null || !mContext.equals(context)){
			mContext = context;
		}
	}

	public synchronized void bindKeyService(Context context) {
		Log.d(TAG, "bindKeyService.............");
		if (context == null) {
			return;
		}

		// The service is bound, and later unbound, through the application context.
		mContext = context.getApplicationContext();

		if (mKeyServiceConnection == null) {
			Log.d(TAG, "bindKeyService, mKeyServiceConnection is null.");
			mKeyServiceConnection = new KeyServiceConnection();
		}

		// An existing interface means the service is already connected, so no second bind is
		// attempted.
		if (mKeyServiceIpc != null) {
			Log.i(TAG, "EC has binded KeyService.");
		} else {
			// Both flags are reset before a new attempt, so hasBindFinished reads false until a
			// callback or the failure branch below sets it.
			isBindSuccess = false;

			hasBindFinished = false;

			Intent intent = new Intent(KEY_ACTION);
			// A service is bound only by an explicit intent (Android 5.0 on): the package of the
			// installed app that serves KEY_ACTION; with none installed the bind fails.
			List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(intent, 0);
			if (!services.isEmpty()) {
				intent.setPackage(services.get(0).serviceInfo.packageName);
			}

			if (!services.isEmpty() && mContext.bindService(intent,mKeyServiceConnection, Context.BIND_AUTO_CREATE)) {
				Log.e(TAG, "success to bind KEY service.");
				isBindSuccess = true;
			} else {
				Log.e(TAG, "fail to bind KEY service");
				// With no service bound, no connection callback will come, so the attempt is
				// marked finished here.
				hasBindFinished = true;
			}

		}
	}

	public synchronized void unBindKeyService(Context context) {
		Log.d(TAG, "unBindKeyService.");
		// The given context is only checked for null.
		if (context == null) {
			return;
		}

		if (mKeyServiceConnection == null) {
			return;
		}
		mContext.unbindService(mKeyServiceConnection);
		// Clearing the connection and the interface lets the next bindKeyService create a fresh
		// connection and bind again.
		mKeyServiceConnection = null;
		mKeyServiceIpc = null;
	}

	public boolean hasBindFinished(){
		return hasBindFinished;
	}

	private class KeyServiceConnection implements ServiceConnection {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// On disconnect the interface is dropped, so later calls return null until a new bind
			// connects.
			hasBindFinished = true;
			if (mKeyServiceIpc != null) {
				mKeyServiceIpc = null;
			}
			Log.i(TAG, "on KeyServiceIPC service disconnected.");

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mKeyServiceIpc = IUkeyService.Stub.asInterface(service);
			hasBindFinished = true;
			Log.e(TAG, "on KeyServiceIPC service connected.");
		}

	}
}
