/*
 * A loading screen shown while the VPN connects. It keeps a static reference to itself for
 * getInstance and clears it in onDestroy. Calling setting(listening) shows a non-cancellable
 * failure dialog: one button opens the VPN settings, and the other retries through
 * connectionManager with the given listener. Under PROJECT_ZHEJ_DX the retry button is relabelled
 * and a third button is added. Inside the dialog, two back presses within 2 seconds exit the app.
 */
package com.ue.box.connection.garsadex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mitara.gd_dx_teacher.R;
import com.ue.asf.activity.BaseActivity;
import com.ue.box.app.BoxApplication;
import com.ue.box.config.Project;
import com.ue.box.connection.ConnectionListening;
import com.ue.box.util.SplashBagUtils;
import com.ue.box.util.SystemUtils;
import com.ue.oa.util.ResourcesUtils;

import xsf.util.Log;

public class VPNWaitActivity extends BaseActivity {
	
	private String TAG = VPNWaitActivity.class.getSimpleName();
	
	public Dialog dialog = null;
	
	/**
	 * Set in onCreate and cleared in onDestroy. getInstance returns null when no instance is
	 * alive.
	 */
	private static  VPNWaitActivity instance;
	
	//上次按返回键的时间
	private long lastBackPressTime = 0; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_loading);
		TextView progressText = findViewById(R.id.progress_text);
		progressText.setText("正在连接VPN");
		
		// The root view id is looked up by the name "loading" at runtime, not through R.
		int rootId = ResourcesUtils.getResourceId(VPNWaitActivity.this, "loading", "id");
		View rootView = findViewById(rootId);
		SplashBagUtils.setSplashBag(VPNWaitActivity.this, rootView);
	}
	
	public static VPNWaitActivity getInstance() {
		return instance;
	}
	
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume()");
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		Log.i(TAG, "onStart()");
		super.onStart();

	}
	
	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy()");
		instance = null;
		super.onDestroy();
	}
	 
	public void setting(final ConnectionListening listening){
		boolean isShowDialog = false;
		if (dialog != null && dialog.isShowing()) {
			isShowDialog = true;
		}
		// This amounts to "no dialog is showing", so calls made while the dialog is up do nothing.
		if (dialog == null || !isShowDialog) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("提示");
			alert.setMessage("VPN连接失败，请选择操作");
			alert.setPositiveButton("设置VPN", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					if(dialogInterface!=null) {
						dialogInterface.dismiss();
					}
					
					GarsadexVPNManager.startVPNSetting(VPNWaitActivity.this);
				}
			});
			String vpnContinueStr = "继续连接";
			// The project flag changes only the label; the button still calls reConnection.
			if(Project.PROJECT_ZHEJ_DX) {
				vpnContinueStr = "外网登录";
			}
			alert.setNegativeButton(vpnContinueStr, new DialogInterface.OnClickListener() {//继续连接、外网登录
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					if(dialogInterface!=null) {
						dialogInterface.dismiss();
					}
					BoxApplication.connectionManager.reConnection(VPNWaitActivity.this, listening);
				}
			});
			
			if(Project.PROJECT_ZHEJ_DX) {
				alert.setNeutralButton("内网登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						if(dialogInterface!=null) {
							dialogInterface.dismiss();
						}
						GarsadexVPNManager.startCordovaActivity(VPNWaitActivity.this);
					}
				});
			}
			alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						// Example: a press at time t shows the toast and records t. A press at
						// t+1500 exits, while a press at t+2500 shows the toast again and resets
						// the time.
						if(System.currentTimeMillis()-lastBackPressTime > 2000){  //超过2秒
							Toast.makeText(VPNWaitActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
							lastBackPressTime = System.currentTimeMillis();
						}else{//按第二次退出
							if(dialog != null){
								dialog.dismiss();
							}
							Activity instance = getInstance();
							//退出整程序
							SystemUtils.exitApplication(instance);
						}
		            }  
					// Returns true for every key, so the dialog consumes all key events. Together
					// with setCancelable(false), back never closes it on its own.
					return true;
				}
			});
			alert.setCancelable(false);
			// If show throws, the settings screen is opened instead and the error is logged.
			try {
				dialog = alert.show();
			} catch (Exception e) {
				GarsadexVPNManager.startVPNSetting(VPNWaitActivity.this);
				Log.e(e);
			}
		}

	}
	
	
}
