/*
 * Splash screen that creates working folders, copies the bundled database, triggers a sync update
 * and then opens DroidGapActivity. It opens it either directly from go() or, on the VPN path, only
 * after the connection listener reports success. Push data passed on as "PUSH_DATA" comes from the
 * launching intent's "EXTRAS", unless an EventBusModel has arrived, in which case its title wins.
 * onCreate registers for EventBus and a finish broadcast, and onDestroy unregisters both. Some
 * project flags add auxiliary app services or a connection-type check.
 */
package com.ue.box.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.mitara.gd_dx_teacher.R;
import com.ue.asf.Value;
import com.ue.asf.activity.BaseSplashActivity;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.util.FileHelper;
import com.ue.box.EventBusModel;
import com.ue.box.app.BoxApplication;
import com.ue.box.config.Config;
import com.ue.box.config.Project;
import com.ue.box.connection.ConnectionListening;
import com.ue.box.connection.ConnectionStatus;
import com.ue.box.connection.garsadex.GarsadexVPNManager;
import com.ue.box.connection.garsadex.VPNXmlUtils;
import com.ue.box.util.ApkHelper;
import com.ue.box.util.Utils;
import com.ue.celap.DroidGapActivity;
import com.ue.oa.config.Feature;
import com.ue.oa.user.dao.SettingXmlDAO;
import com.ue.oa.util.ResourcesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseSplashActivity{

    /**
     * Defaults to true, so only the PROJECT_ZHEJ_DX check can turn the VPN path off. When it is
     * false, init skips the VPN connection and go() starts directly.
     */
    private boolean isConnectedVpn = true;

    public SplashActivity(){
        // Hands the layout and the raw database resource to the base splash class.
        super(R.layout.activity_flash, R.raw.database);
    }

	private FinshReceiver mFinshReceiver;
	private EventBusModel mEventBusModel;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate( savedInstanceState );
		int layoutId = ResourcesUtils.getResourceId(this, "main","id");

		this.findViewById(layoutId);
		// getEvent stores each event received from here until onDestroy, and start() prefers its
		// title over the intent extra.
		EventBus.getDefault().register(this);
		initFinshReceiver();
		if(Project.PROJECT_BEIJING_ZY_DX || Feature.FEATURE_INSTALLSLIENT_APP){
			ApkHelper.IS_RUN_INSTALL=false;
			ApkHelper.startRefreshPowerManagerData(getApplication());
			ApkHelper.checkAuxiliaryApp(getApplication());
			ApkHelper.startAuxiliaryService(getApplication());
			ApkHelper.startTimerAuxiliary(getApplication());
		}



	}

	@Override
	protected void init() {
		// 创建实际所需文件夹
		this.mkdirs();

		// In offline database mode the bundled database is not copied.
		if(!Feature.FEATURE_OFFLINE_DATABASE_MODE) // 初始数据库
			this.copyDataBase();

		// 刷新数据
		if(BoxApplication.syncManager != null)
			BoxApplication.syncManager.updateDatabase();
		else {
			System.out.println("SplashActivity.init() syncManager is null");
		}

		boolean isFirstLogin = SettingXmlDAO.getInstance(SplashActivity.this).isFirstLogin();
		boolean showSetting = Value.getBoolean(VPNXmlUtils.getVPNShowSetting(this), false);
		if (Project.PROJECT_ZHEJ_DX) isConnectedVpn = Utils.isConnectedVpn(SplashActivity.this);
		if (Feature.FEATURE_VPN && isConnectedVpn) {
			// && binds tighter than ||, so the VPN settings screen opens only when the
			// setting-screen feature is on and this is a first login or showSetting is set. With
			// the feature off, it always connects directly.
			if (!isFirstLogin && !showSetting || !Feature.FEATURE_VPN_SETTING_SHOW) {
				BoxApplication.connectionManager.connection(this, listening); // 连接服务器，并加载主页
			} else {
				// The cast holds because initConfig… rather, initConnection creates a
				// GarsadexVPNManager whenever FEATURE_VPN is on. The same listener then reacts to
				// the VPN auth result after the settings screen.
				if (listening != null)
					((GarsadexVPNManager) BoxApplication.connectionManager).getVPNAuth().addObserver(listening); // sslvpn的监听
				GarsadexVPNManager.startVPNSetting(this);
			}
		}
	}
	
	public void start(){
		if(Feature.DEBUG) System.out.println("[SplashActivity] start DroidGapActivity");
		Intent loadingActivity = new Intent(SplashActivity.this, DroidGapActivity.class);
     	String pushData = this.getIntent().getStringExtra("EXTRAS");
		if(mEventBusModel!=null){
			pushData= mEventBusModel.getTitle();
		}
		loadingActivity.putExtra("PUSH_DATA", pushData);
        
        // For this project, a connection type other than 1 shows a dialog whose only button
        // finishes the splash. DroidGapActivity is not started, and no sticky event is posted on
        // this branch.
        if(Project.PROJECT_SHENZHEN_DX){
        	int connectedType = Utils.getConnectedType(this);
        	if(connectedType!=1){
        		AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("提示");
				alert.setMessage(R.string.shenzhendx_dialog);       
				alert.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SplashActivity.this.finish();
					}
				});
				alert.show();
				
        	}else{
        		SplashActivity.this.startActivity(loadingActivity);
        		SplashActivity.this.finish();
        	}
        }else{
        	SplashActivity.this.startActivity(loadingActivity);
        	// Sticky, so DroidGapActivity gets it when it registers; this activity, if still
        	// registered, receives it too.
        	EventBus.getDefault().postSticky(new EventBusModel("IS_DEAD",pushData));
    		SplashActivity.this.finish();
        }
	}

	@Override
	protected void go(){
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		// On the VPN path start() is left to the connection listener, so DroidGapActivity is not
		// launched twice.
		if(!Feature.FEATURE_VPN || !isConnectedVpn){
			this.start();
        }
	}

	@Override
	public void finish() {
		super.finish();
		// Clears the exit animation so the splash disappears without a transition.
		overridePendingTransition(0,0);
	}

	private void mkdirs() {
		// Sub-paths are joined by plain concatenation, so these directory getters are expected to
		// end with a separator.
		FileHelper.mkdirs(new String[] { ASFApplication.getWorkDir(), ASFApplication.getWorkDir() + "www" });

		FileHelper.mkdirs(
				new String[] { ASFApplication.getExternalWorkDir(), ASFApplication.getExternalWorkDir() + "www" });

		FileHelper.mkdirs(new String[] { ASFApplication.getTempDir() } );
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if( mFinshReceiver!=null )
			unregisterReceiver(mFinshReceiver);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Delivered on the main thread, and each event replaces the previous one.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getEvent(EventBusModel event) {
		mEventBusModel = event;
	}

	private void initFinshReceiver() {
		mFinshReceiver = new FinshReceiver();
		IntentFilter filter = new IntentFilter();
		// Any broadcast of Config.INTENT_ACTION_FINISH closes the splash.
		filter.addAction(Config.INTENT_ACTION_FINISH);
		registerReceiver(mFinshReceiver, filter);
	}


	public class FinshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			SplashActivity.this.finish();
		}
	}
	/**
	 * SUCCEED launches DroidGapActivity; any other status closes the splash and returns false.
	 */
	private ConnectionListening listening = new ConnectionListening(){

		@Override
		public boolean connection(int status) {
            if (status == ConnectionStatus.SUCCEED) {
                start();
            } else {
                SplashActivity.this.finish();
                return false;
            }
			return true;
		}
	};


}
