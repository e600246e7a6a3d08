/*
 * A settings screen where the user turns the VPN on or off, picks an authentication type from a
 * list, and enters a name, password and PIN. The startup order matters: init builds the list
 * labels and the position-to-type map, initUI binds the views (and reads type[0]), and
 * initParameter fills those views from the stored VPNEntity. The chosen type is kept in the static
 * Constants.VPN_AUTH_TYPE, which changeVpnType writes and okButtonClick and isWriteComplete read.
 * On confirm, okButtonClick copies the fields into Constants, validates them, logs in, reconnects
 * or closes the connection, then saves or removes the stored entity and writes the XML name and
 * password.
 */
package com.ue.box.connection.garsadex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.mitara.gd_dx_teacher.R;
import com.ue.asf.activity.BaseActivity;
import com.ue.box.app.BoxApplication;
import com.ue.box.config.Config;
import com.ue.box.util.SystemUtils;
import com.ue.box.util.Utils;
import com.ue.oa.config.Feature;

import java.util.ArrayList;
import java.util.List;

import xsf.util.Log;
import xsf.util.StringHelper;

public class VPNSettingActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private String TAG = VPNSettingActivity.class.getSimpleName();
	
	private TextView titleText;
	
	private Switch vpnSwitch;
	
	private CheckBox vpnSettingBox;
	
	private View vpnSettingView, vpnPasswordView, vpnPinView;
	
	private TextView vpnTypeText;
	
	private EditText userNameEditText, passwordEditText, pinEditText;
	
	private String[] type;
	
	/**
	 * Keys are positions in the type list and values are authentication types; both get the same
	 * optional SIM entry, so every list position is a key.
	 */
	private SparseIntArray typeMap;
	
	/**
	 * Position checked in the chooser dialog. Each tap updates it, before OK is pressed.
	 */
	private int choiceItemsIndex = 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    GarsadexVPNManager.finishWaitActivity();
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_setting);
        // initUI must follow init because it reads type[0], and initParameter must follow initUI
        // because it writes into the bound views.
        init();
        initUI();
        initParameter();
        Log.i(TAG, "VPNActivity onCreate()");
    }
	
	@Override
    protected void onResume() {
	    Log.i(TAG, "onResume()");
	    // Also called in onCreate, so it runs both on creation and each time the screen returns to
	    // the front.
	    GarsadexVPNManager.finishWaitActivity();
	    super.onResume();
    }

    @Override
	protected void onDestroy() {
    	Log.i(TAG, "onDestroy()");
		super.onDestroy();
	}
	
	private void init(){
		List<String> typeList = new ArrayList<String>();
		typeList.add("用户密码认证");
		// The SIM entry is added only under this flag, so the list holds one or two labels.
		if(Constants.FEATURE_VPN_SIM){//sim卡认证
			typeList.add("SIM卡认证");
		}
		type = typeList.toArray(new String[0]);
		// List index -> auth type (VPNAuth.doVpnLogin): 0 -> 1 password, 1 -> 3 SIM.
		typeMap = new SparseIntArray(3);
		typeMap.put(0, 1);
		if(Constants.FEATURE_VPN_SIM){
			typeMap.put(1, 3);
		}
	}
    
	private void initParameter() {
    	VPNDAO dao = new VPNDAO(this);
    	VPNEntity entity = dao.getVpnEntity();
    	Constants.VPN_AUTH_TYPE = entity.getVPNType();//先给全局变量赋值一个，方便changeVpnType
    	boolean isSaveSetting = entity.isSaveSetting();
    	// With this flag, the name and password come from the settings XML instead of the stored
    	// entity. The PIN always comes from the entity.
    	if (Feature.FEATURE_VPN_SETTING_SHOW) {
    		passwordEditText.setText(VPNXmlUtils.getVPNPwd(this));
			userNameEditText.setText(VPNXmlUtils.getVPNLogName(this));
		} else {
	    	passwordEditText.setText(entity.getPassword());
	    	userNameEditText.setText(entity.getUserName());
		}
    	pinEditText.setText(entity.getPin());
    	
    	// Only type 1 changes the views here. Any other stored type keeps the layout's default
    	// visibility and the type[0] label set in initUI.
    	changeVpnType(entity.getVPNType());
    	choiceItemsIndex = getIndexFromVpnType(entity.getVPNType());
    	if (entity.isVPNEnable()) {
    		vpnSettingView.setVisibility(View.VISIBLE);
    		// The switch listener is already attached, so this also fires onCheckedChanged and
    		// shows the section again.
    		vpnSwitch.setChecked(true);
		}
    	if(isSaveSetting){
    		vpnSettingBox.setChecked(true);
    	}
    }
    
    private void initUI(){
    	titleText = findViewById(R.id.txt_title);
    	
    	userNameEditText = findViewById(R.id.vpn_user_name);
    	passwordEditText = findViewById(R.id.vpn_password);
    	pinEditText = findViewById(R.id.vpn_pin);
    	
    	vpnSwitch = findViewById(R.id.vpn_switch);
    	vpnSettingBox = findViewById(R.id.vpn_check_box);
    	vpnTypeText = findViewById(R.id.vpn_tpye_text);
    	vpnPasswordView = findViewById(R.id.vpn_password_view);
    	vpnPinView = findViewById(R.id.vpn_pin_view);
    	vpnSettingView = findViewById(R.id.hide);
    	titleText.setText(R.string.vpn_title);
    	// Safe default label, because init always adds at least the password entry.
    	vpnTypeText.setText(type[0]);
    	
    	vpnSwitch.setOnCheckedChangeListener(this);
    	findViewById(R.id.back).setOnClickListener(this);
    	findViewById(R.id.action_edit).setOnClickListener(this);
    	findViewById(R.id.vpn_tpye).setOnClickListener(this);
    	
    	// When this flag is set, the switch is locked in whatever state initParameter gives it.
    	if (Constants.VPN_SWITCH) {
    		vpnSwitch.setEnabled(false);
		}
    }
    
	@Override
    public void onClick(View v){
		if(v.getId() == R.id.back){
			// Back sends the finish broadcast and closes the screen without saving anything.
			Intent finishIntent = new Intent(Config.INTENT_ACTION_FINISH);
			sendBroadcast(finishIntent);
			finish();
		}else if(v.getId() == R.id.action_edit){
			okButtonClick();
		}else if(v.getId() == R.id.vpn_tpye){
			show();
		}
	}
	
	private void okButtonClick(){
		// The Constants fields are written before validation, so a failed check still leaves the
		// typed values in them.
		Constants.VPN_USER = Utils.nullToEmpty(userNameEditText.getText().toString());
		Constants.VPN_PASSWORD = Utils.nullToEmpty(passwordEditText.getText().toString());
		Constants.VPN_PIN = Utils.nullToEmpty(pinEditText.getText().toString());
		Constants.VPN_ENABLE = vpnSwitch.isChecked();
		
		VPNEntity vpnEntity = new VPNEntity();
		vpnEntity.setVPNEnable(Constants.VPN_ENABLE);
		vpnEntity.setVPNType(Constants.VPN_AUTH_TYPE);
		vpnEntity.setSaveSetting(vpnSettingBox.isChecked());
		vpnEntity.setPin(Constants.VPN_PIN);
		vpnEntity.setUserName(Constants.VPN_USER);
		vpnEntity.setPassword(Constants.VPN_PASSWORD);
		
		if (Constants.VPN_ENABLE) {

			// Only an enabled VPN is validated. On failure the method returns early: the screen
			// stays open, the toast comes from isWriteComplete, and nothing is saved.
			if(!isWriteComplete()){
				return;
			}
			
			SystemUtils.showToast(this, R.string.vpn_save_success);
			// A SIM type starts a login, and any other type reconnects with no listener.
			if(GarsadexVPNManager.isSIMType()){
				GarsadexVPNManager.startLogin(this);//登录
			}else{
				BoxApplication.connectionManager.reConnection(this, null);//重新连接
			}
		} else {
			SystemUtils.showToast(this, R.string.vpn_save_success);
			// Disabling the VPN skips validation and closes the connection.
			BoxApplication.connectionManager.close(this, null);
		}
		
		// The stored entity is written when the save box is ticked and removed when it is not. The
		// XML name and password below are written every time.
		VPNDAO dao = new VPNDAO(this);
		if (vpnEntity.isSaveSetting()) {
			dao.saveVPN(vpnEntity);//保存配置
		} else {
			dao.removeVPN();
		}
		VPNXmlUtils.setVPNLogName(this, Constants.VPN_USER);
		VPNXmlUtils.setVPNPwd(this, Constants.VPN_PASSWORD);
		finish();
	}
	
	/**
	 * 信息填写完整
	 * @return
	 */
	private boolean isWriteComplete(){
		// Only type 1 needs a name and password. For example, type 3 with both fields empty
		// returns true.
		if(Constants.VPN_AUTH_TYPE == 1){
			if(StringHelper.isNullOrEmpty(Constants.VPN_USER)){
				SystemUtils.showToast(this, R.string.vpn_tip_please_input_username);
				return false;
			}
			if(StringHelper.isNullOrEmpty(Constants.VPN_PASSWORD)){
				SystemUtils.showToast(this, R.string.vpn_tip_please_input_password);
				return false;
			}
		}
		return true;
	}
	
    private void show(){
    	// The dialog is rebuilt on each open and preselects choiceItemsIndex.
    	AlertDialog chooser = new AlertDialog.Builder(this)
		.setTitle(R.string.vpn_auth_type)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(type, choiceItemsIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A tap only records the position; the type changes only when OK is pressed.
				choiceItemsIndex = which;
			}
		})
		.setPositiveButton(R.string.vpn_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The recorded position is turned into an authentication type through typeMap.
				changeVpnType(getVpnTypeFromIndex(choiceItemsIndex));
			}
		})
		.setNegativeButton(R.string.vpn_cancel, null)
		.create();
		chooser.show();
	}

	@Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Shows or hides the whole settings section. This also runs when initParameter calls
		// setChecked.
		vpnSettingView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
	}
	
	private void changeVpnType(int vpnType) {
		Constants.VPN_AUTH_TYPE = vpnType;
		// The global is set for every type, but only type 1 updates the views. For type 3 the
		// label and the password and PIN views stay as they were.
		if (vpnType == 1) {
			vpnPasswordView.setVisibility(View.VISIBLE);
			vpnPinView.setVisibility(View.GONE);
			vpnTypeText.setText(type[0]);
			GarsadexVPNManager.moveCursorToEnd(userNameEditText);
		} 
	}
	
	private int getVpnTypeFromIndex(int index){
		// SparseIntArray.get returns 0 for a missing key. Positions from the dialog are always
		// keys, because the map and the list get the same entries.
		return typeMap.get(index);
	}
	
	private int getIndexFromVpnType(int vpnType){
		// indexOfValue gives the array position, which matches the key because the keys are 0 and
		// 1 in order. Example: type 1 gives 0, type 3 gives 1 (with the SIM entry), and any other
		// type gives -1, which becomes 0.
		int index = typeMap.indexOfValue(vpnType);
		if(index == -1){
			index = 0;
		}
		return index;
	}
	
}
