/*
 * Plain mutable holder for the VPN settings that VPNDAO saves and loads. Every field has an
 * unchecked getter and setter, and a new instance starts with false, 0 and null.
 */
package com.ue.box.connection.garsadex;

/**
 * VPN实体<br>
 */
public class VPNEntity
{
    private boolean isSaveSetting;// 是否保存设置
    private boolean VPNEnable;// true-使用VPN,false-不使用VPN
    /**
     * Holds values in the same code space as Constants.VPN_AUTH_TYPE, its default in VPNDAO, which
     * doVpnLogin reads: 0 certificate, 1 password, 2 SMS, 3 SIM.
     */
    private int VPNType;// VPN验证类型
    private String userName;
    private String password;
    private String pin;

    public boolean isSaveSetting()
    {
        return isSaveSetting;
    }

    public void setSaveSetting(boolean isSaveSetting)
    {
        this.isSaveSetting = isSaveSetting;
    }

    public String getPin()
    {
        return pin;
    }

    public void setPin(String pin)
    {
        this.pin = pin;
    }

    public boolean isVPNEnable()
    {
        return VPNEnable;
    }

    public void setVPNEnable(boolean vPNEnable)
    {
        VPNEnable = vPNEnable;
    }

    public int getVPNType()
    {
        return VPNType;
    }

    public void setVPNType(int vPNType)
    {
        VPNType = vPNType;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

}
