/*
 * Stores one VPNEntity in a private SharedPreferences file named by Constants.VPN_KEY_VPN and
 * reads it back. getVpnEntity falls back to the matching Constants value for each missing key,
 * except the save-setting flag, which defaults to false. saveVPN writes all six fields in one
 * editor, and removeVPN clears the whole file.
 */
package com.ue.box.connection.garsadex;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * VPN数据访问对象<br>
 */
public class VPNDAO
{

    /**
     * Used only to open the SharedPreferences file, so any Context works.
     */
    private Context mContext;

    public VPNDAO(Context context)
    {
        mContext = context;
    }

    public VPNEntity getVpnEntity()
    {
        SharedPreferences sPref = mContext.getSharedPreferences(Constants.VPN_KEY_VPN,
                Context.MODE_PRIVATE);
        boolean isSaveSetting = sPref.getBoolean(Constants.VPN_KEY_SAVE_SETTING, false);
        // Defaults are read from Constants at call time, so keys never saved follow the current
        // Constants values.
        boolean VPNEnable = sPref.getBoolean(Constants.VPN_KEY_ENABLE, Constants.VPN_ENABLE);
        int VPNType = sPref.getInt(Constants.VPN_KEY_TYPE, Constants.VPN_AUTH_TYPE);
        String userName = sPref.getString(Constants.VPN_KEY_USER, Constants.VPN_USER);
        String password = sPref.getString(Constants.VPN_KEY_PASSWORD, Constants.VPN_PASSWORD);
        String pin = sPref.getString(Constants.VPN_KEY_PIN, Constants.VPN_PIN);

        VPNEntity vpnEntity = new VPNEntity();
        vpnEntity.setSaveSetting(isSaveSetting);
        vpnEntity.setVPNEnable(VPNEnable);
        vpnEntity.setVPNType(VPNType);
        vpnEntity.setUserName(userName);
        vpnEntity.setPassword(password);
        vpnEntity.setPin(pin);
        return vpnEntity;
    }

    public void saveVPN(VPNEntity vpnEntity)
    {

        SharedPreferences sPref = mContext.getSharedPreferences(Constants.VPN_KEY_VPN,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(Constants.VPN_KEY_ENABLE, vpnEntity.isVPNEnable());
        editor.putInt(Constants.VPN_KEY_TYPE, vpnEntity.getVPNType());
        editor.putString(Constants.VPN_KEY_USER, vpnEntity.getUserName());
        editor.putString(Constants.VPN_KEY_PASSWORD, vpnEntity.getPassword());
        editor.putString(Constants.VPN_KEY_PIN, vpnEntity.getPin());
        editor.putBoolean(Constants.VPN_KEY_SAVE_SETTING, vpnEntity.isSaveSetting());
        // commit blocks until the write finishes, and its boolean result is not checked.
        editor.commit();
    }

    public void removeVPN()
    {
        // Clears every key saveVPN writes, so getVpnEntity falls back to the Constants values.
        mContext.getSharedPreferences(Constants.VPN_KEY_VPN, Context.MODE_PRIVATE).edit().clear().commit();
    }

}
