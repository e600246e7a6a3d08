/*
 * Drives an SSL VPN session through the GarsadexAuth SDK and reports its state to Observable
 * listeners as ConnectionStatus integers. init checks that VPN is enabled and the network is up.
 * initVPN then registers this object as the SDK delegate, resolves Constants.VPN_HOST on a worker
 * thread and asks vpnInit to start. The SDK answers in vpnCallback: code 1 runs doVpnLogin with
 * the configured auth type when Constants.VPN_ENABLE is set, and later codes mark login success,
 * failure, logout or link loss. The static flags VPN_INIT, VPN_CONECTION and VPN_LOGINING are
 * shared by every instance and gate login and logout, and quit and logout end the session through
 * GarsadexNbAuth.
 */
package com.ue.box.connection.garsadex;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.garsadex.ssl.IVpnDelegate;
import com.garsadex.ssl.GarsadexAuth;
import com.garsadex.ssl.common.VpnCommon;
import com.garsadex.ssl.easyapp.GarsadexNbAuth;
import com.mitara.gd_dx_teacher.R;
import com.ue.asf.util.FileHelper;
import com.ue.box.connection.ConnectionListening;
import com.ue.box.connection.ConnectionStatus;
import com.ue.box.connection.IConnectionManager;
import com.ue.box.connection.NetworkUtils;
import com.ue.box.util.DeviceUtils;
import com.ue.box.util.ResourceUtils;
import com.ue.box.util.SystemUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Observable;

import xsf.Config;
import xsf.util.Log;
import xsf.util.StringHelper;

/**
 * 描述：区域身份网络连接实现类 <br>
 */
public class VPNAuth extends Observable implements IVpnDelegate
{
    private static final String TAG = VPNAuth.class.getSimpleName();
    /**
     * VPN是否初始化成功
     */
    public static boolean VPN_INIT = false;
    /**
     * VPN是否连接
     */
    public static boolean VPN_CONECTION = false;
    /**
     * VPN是否正在登录
     */
    public static boolean VPN_LOGINING = false;
    
    /**
     * Set by init and used for toasts, string lookup and SDK init. It stays null until init runs,
     * and SDK callbacks read this same field.
     */
    private Context context;
    
    /**
     * VPN退出时，是否显示提示
     */
    private boolean showLogoutToast = true;
    
    /**
     * Written by the resolver thread in initSslVpn and reset to null at the start of each attempt,
     * so a failed lookup shows up as null.
     */
    private InetAddress vpnAddress = null;
    
    /**
     * Receives setting(context, false, null) when initSslVpn or doVpnLogin fails at once, and on
     * auth failure (code -1) when FEATURE_VPN_CONNECT_WAIT is on and the login is not SIM type.
     */
    private IConnectionManager connectionManager;
    
    /**
     * ResourceUtils singleton used to map R.string ids. Because it is static, it is shared by all
     * instances.
     */
    private static ResourceUtils utils = ResourceUtils.getInstance();
    
    /**
     * 描述：构造方法，引入IConnectionManager引用<br>
     * 
     * @param connectionManager
     */
    public VPNAuth(IConnectionManager connectionManager)
    {
        super();
        this.connectionManager = connectionManager;
    }
    
    /**
     * 描述：VPN连接初始化 <br>
     */
    public void init(Context context, ConnectionListening connectionListening)
    {
        this.context = context;
        // When GarsadexVPNManager.isVPNEnable() is false, init only stores the context and sends
        // no status, so observers hear nothing.
        if (GarsadexVPNManager.isVPNEnable())
        {
            Log.e(TAG, "onCreate()");
            if (NetworkUtils.checkNetwork(context))
            {
                /**
                 * VPN连接模式
                 */
                initVPN();
            }
            else
            {
                String message =
                    SystemUtils.getString(context,utils.getStringId(R.string.network_unavailable));
                GarsadexVPNManager.displayToast(context, message);
                Log.i(TAG + "init() no network access. VPN not init.");
                // NO_NETWORK is sent without touching the SDK, and the three flags keep whatever
                // values they had.
                notifyStatusChanged(ConnectionStatus.NO_NETWORK);
            }
        }
    }
    
    /**
     * 描述：结束VPN<br>
     * 
     */
    public void terminate()
    {
        quit();
    }
    
    /**
     * 描述：VPN-VPN连接初始化<br>
     * 
     */
    private void initVPN()
    {
        Log.e(TAG, "init()");
        // The flags are reset before the SDK starts. VPN_LOGINING true makes login() refuse
        // another attempt until a callback or failure path clears it, and VPN_INIT stays false
        // until vpnCallback receives code 1.
        VPN_CONECTION = false;
        VPN_LOGINING = true;
        
        VPN_INIT = false;
        
        try
        {
            
            {
                /**
                 * 初始化VPN
                 */
                
                GarsadexAuth sfAuth = GarsadexAuth.getInstance();
                // Registers this instance as the IVpnDelegate, so vpnCallback and reloginCallback
                // below receive the SDK's results.
                sfAuth.init(context, this, 1);
                
                /**
                 * 设置用户登录超时时限
                 */
                sfAuth.setLoginParam("Auth.Connect.timeout",
                    String.valueOf(15));
            }
        }
        catch (Exception e)
        {
            Log.e(e);
        }
        // This still runs if the block above threw. A true result only means vpnInit accepted the
        // request. The actual outcome arrives later as code 1 or -2 in vpnCallback. A false result
        // (host not resolved or vpnInit refused) ends the attempt here, as a failed login call does.
        if (!initSslVpn())
        {
            Log.e(TAG, "init ssl vpn fail.");
            VPN_LOGINING = false;
            notifyStatusChanged(ConnectionStatus.FAILURE);
            connectionManager.setting(context,false,null);
        }
    }
    
    /**
     * 描述：SIM类型的初始化（获得iccid）<br>
     * 
     * @param context Activity的上下文
     * 
     */
    public void initSim(Context context)
    {
        Log.i("initSim(): context = " + context);
        // Only a context that is both an Activity and a SimAuthable gets its ICCID stored in
        // Constants.VPN_SPID. Otherwise VPN_SPID keeps its earlier value.
        if (context instanceof Activity && context instanceof SimAuthable)
        {
            String iccid = DeviceUtils.getICCID(context);
            Constants.VPN_SPID = iccid;
        }
        else
        {
            Log.i("initSim(): fail , not Activity or SimAuthable");
        }
    }
    
    /**
     * 描述：VPN退出<br>
     * 
     */
    public void quit()
    {
        Log.e(TAG, "quit()");
        
        {
            /**
             * 如果已经登录VPN，就退出VPN登录
             */

                GarsadexNbAuth.getInstance_2().vpnLogout();// VPN退出
                GarsadexNbAuth.getInstance_2().vpnQuit();// VPN退出
         
        }
        
        // vpnLogout and vpnQuit run whatever the flags say, and observers always get OFFLINE
        // afterwards. showLogoutToast is left as it is, so a later code 3 callback shows the
        // logout toast unless logout(false) cleared it.
        VPN_INIT = false;
        VPN_CONECTION = false;
        VPN_LOGINING = false;
        notifyStatusChanged(ConnectionStatus.OFFLINE);
        
    }
    
    /**
     * 描述：VPN-开始初始化VPN。*<br>
     * 
     * 
     * @return 是否初始化成功
     */
    private boolean initSslVpn()
    {
        // The caller blocks until the lookup thread ends, so init and initVPN wait for DNS before
        // vpnInit is tried.
        boolean initialized = false;
        GarsadexAuth sfAuth = GarsadexAuth.getInstance();
        vpnAddress = null;
        /**
         * 把域名解析成IP
         */
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // An UnknownHostException leaves vpnAddress null, which falls through to the
                    // "vpn host error" branch and returns false.
                    vpnAddress = InetAddress.getByName(Constants.VPN_HOST);
                    Log.i(TAG, "ip Addr is : " + vpnAddress.getHostAddress());
                }
                catch (UnknownHostException e)
                {
                    Log.e(e);
                }
            }
        });
        thread.start();
        try
        {
            // join makes the worker's write to vpnAddress visible here. If the wait is interrupted,
            // vpnAddress may still be null, and that is reported as a host error.
            thread.join();
        }
        catch (InterruptedException e)
        {
            Log.e(e);
        }
        
        // 初始化.ip就是vpn 的ip地址
        if (vpnAddress != null && vpnAddress.getHostAddress() != null)
        {
            
            // VpnCommon.ipToLong turns the dotted address text into the numeric form that vpnInit
            // takes along with Constants.VPN_PORT.
            long ip = VpnCommon.ipToLong(vpnAddress.getHostAddress());
            
            try
            {
                // A false return is logged with vpnGeterr and leaves initialized false.
                if (!sfAuth.vpnInit(ip, Constants.VPN_PORT))
                {
                    Log.d(TAG, "vpn init fail, errno is " + sfAuth.vpnGeterr());
                }
                else
                {
                    initialized = true;
                }
            }
            catch (Exception e)
            {
                Log.e(e);
            }
        }
        else
        {
            Log.d(TAG, "vpn host error");
        }
        return initialized;
    }
    
    /**
     * 开始VPN登录
     * 
     * @param authType VPN认证类型: 0-证书认证，1-密码认证，2-短信认证，3-sim认证
     */
    private void doVpnLogin(int authType)
    {
        Log.d(TAG, "doVpnLogin authType " + authType);
        Log.i("[VPN-doVpnLogin-1]" + authType);
        boolean ret = false;
        GarsadexAuth sfAuth = GarsadexAuth.getInstance();
        // authType picks which login parameters are set before vpnLogin. Any value outside 0 to 3
        // leaves ret false, and the attempt is reported as a failure below.
        switch (authType)
        {
            case 0:
                /**
                 * VPN认证类型：证书认证
                 */
                String certPass = "P12_PASSWORD_PLACEHOLDER";
                // The certificate file is read from csh/csh.p12 under the path returned by
                // FileHelper.getSDPath().
                String certPath = FileHelper.getSDPath() + "csh/csh.p12";
                
                sfAuth.setLoginParam("CertAuth.Certs.PassWord", certPass);
                sfAuth.setLoginParam("CertAuth.Certs.P12File", certPath);
                
                ret = sfAuth.vpnLogin(0);
                break;
            case 1:
                /**
                 * VPN认证类型：密码认证
                 */
                String paramIdName = "NamePasswordAuth.name";
                String paramIdPassword = "NamePasswordAuth.password";
                // A null or empty user or password is replaced by the literal text NULL, so both
                // parameters are always non-empty.
                String name =
                    StringHelper.isNullOrEmpty(Constants.VPN_USER) ? "NULL" : Constants.VPN_USER;
                String password =
                    StringHelper.isNullOrEmpty(Constants.VPN_PASSWORD) ? "NULL"
                        : Constants.VPN_PASSWORD;
                
                sfAuth.setLoginParam(paramIdName, name);
                sfAuth.setLoginParam(paramIdPassword, password);
                ret = sfAuth.vpnLogin(1);
                break;
            case 2:
                /**
                 * VPN认证类型：短信认证
                 */
                String msgCode = null;
                sfAuth.setLoginParam("Message.Auth.Code", msgCode);
                ret = sfAuth.vpnLogin(2);
                break;
            case 3:
                /**
                 * VPN认证类型：sim认证
                 */
                ret = sfAuth.vpnLogin(3);
                break;
            default:
                /**
                 * VPN认证类型：其他
                 */
                Log.w(TAG, "default authType " + authType);
                break;
        }
        // ret only says the SDK accepted the request, and success or failure arrives later as
        // vpnCallback code 2 or -1. On false, VPN_LOGINING is cleared so login() can try again.
        if (ret)
        {
            Log.i(TAG, "doVpnLogin():success to call login method");
        }
        else
        {
            VPN_LOGINING = false;
            notifyStatusChanged(ConnectionStatus.FAILURE);
            connectionManager.setting(context,false,null);
            Log.i(TAG, "doVpnLogin():fail to call login method");
        }
    }
    
    /*
     * VPN回调方法
     * 
     * @see com.garsadex.ssl.IVpnDelegate#vpnCallback(int, int) (non-Javadoc)
     */
    @Override
    public void vpnCallback(int vpnResult, int authType)
    {
        GarsadexAuth sfAuth = GarsadexAuth.getInstance();
        // vpnResult selects the event. authType is read only for code 2, where it names the next
        // auth step.
        switch (vpnResult)
        {
            // After init succeeds, VPN_INIT becomes true, which login() requires. If
            // Constants.VPN_ENABLE is false, no login is started and VPN_LOGINING stays true as
            // initVPN set it.
            case 1:
                /**
                 * VPN初始化成功
                 */
                VPN_INIT = true;
                Log.i(TAG,
                    "RESULT_VPN_INIT_SUCCESS, current vpn status is " + sfAuth.vpnQueryStatus());
                if (Config.DEBUG)
                {
                    GarsadexVPNManager.displayToast(context,
                        "RESULT_VPN_INIT_SUCCESS, current vpn status is " + sfAuth.vpnQueryStatus());
                }
                Log.i("[VPN]RESULT_VPN_INIT_SUCCESS" + Constants.VPN_AUTH_TYPE);
                if (Constants.VPN_ENABLE)
                {
                    doVpnLogin(Constants.VPN_AUTH_TYPE);
                }
                break;
            // On init failure only VPN_LOGINING is cleared and FAILURE sent.
            // connectionManager.setting is not called here, unlike the immediate failure path in
            // initVPN.
            case -2:
                /**
                 * VPN初始化失败
                 */
                Log.i(TAG, "RESULT_VPN_INIT_FAIL, error is " + sfAuth.vpnGeterr());
                GarsadexVPNManager.displayToast(context,
                    "VPN初始化失败," + "错误信息:" + sfAuth.vpnGeterr());
                VPN_LOGINING = false;
                notifyStatusChanged(ConnectionStatus.FAILURE);
                break;
            case 2:
                /**
                 * VPN登录成功
                 */
                VPN_LOGINING = false;
                // 17 marks the final step, and any other value means the server asks for another
                // step. For example, a password login answered with authType 3 continues through
                // doVpnLogin(3), while authType 2 (SMS) only shows a toast and waits.
                if (authType != 17)
                {
                    /**
                     * VPN登录过程需要其他验证
                     */
                    Log.i(TAG,
                        "auth success, and need next auth, next auth type is " + authType);
                    if (Config.DEBUG)
                    {
                        GarsadexVPNManager.displayToast(context, "VPN登录中...，类型:" + authType);
                    }
                    else
                    {
                        GarsadexVPNManager.displayToast(context, "VPN登录中...");
                    }
                    if (authType == 2)
                    {
                        Toast.makeText(context, "you need send sms code.", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        doVpnLogin(authType);
                    }
                    break;
                }
                else
                {
                    /**
                     * VPN登录成功
                     */
                    Log.i(TAG, "welcome to garsadex sslvpn!");
                    GarsadexVPNManager.displayToast(context, "VPN登录成功");
                    // connectionSucceed runs here only when getModuleUsed() returns 1. Otherwise
                    // VPN_CONECTION stays false until code 5 calls connectionSucceed.
                    if (GarsadexAuth.getInstance().getModuleUsed() == 1)
                    {
                        connectionSucceed();
                    }
                    if (Constants.FEATURE_VPN_CONNECT_WAIT)
                    {
                        // With the wait feature on, the waiting screen is closed on final login
                        // success, whether or not connectionSucceed ran.
                        GarsadexVPNManager.finishWaitActivity();
                    }
                    
                }
                break;
            // Cancel clears only VPN_LOGINING and sends no status to observers.
            case 4:
                /**
                 * VPN认证取消
                 */
                Log.i(TAG, "RESULT_VPN_AUTH_CANCEL");
                GarsadexVPNManager.displayToast(context, "VPN认证取消");
                VPN_LOGINING = false;
                break;
            case -1:
                /**
                 * VPN登录失败
                 */
                VPN_CONECTION = false;
                VPN_LOGINING = false;
                Log.i(TAG, "RESULT_VPN_AUTH_FAIL, error is " + sfAuth.vpnGeterr());
                /**
                 * 是否弹出提示
                 */
                GarsadexVPNManager.displayToast(context, "VPN登录失败: " + sfAuth.vpnGeterr());
                notifyStatusChanged(ConnectionStatus.FAILURE);

                // With the wait feature on, a failed non-SIM login opens settings through
                // connectionManager. A SIM login failure does not.
                if (Constants.FEATURE_VPN_CONNECT_WAIT)
                {
                    if (!GarsadexVPNManager.isSIMType())
                    {
                        connectionManager.setting(context,false,null);
                    }
                    else
                    {
                        /**
                         * 如果是SIMVPN尝试失败，就不需要自动进入设置界面
                         */
                    }
                }
                
                break;
            case 3:
                /**
                 * VPN退出登录
                 */
                Log.i(TAG, "RESULT_VPN_AUTH_LOGOUT");
                if (showLogoutToast)
                {
                    GarsadexVPNManager.displayToast(context, "VPN退出成功");
                }
                VPN_LOGINING = false;
                // showLogoutToast is reset to true after each logout event, so logout(false)
                // silences only the next code 3.
                showLogoutToast = true;
                
                break;
            case 5:
                /**
                 * L3VPN成功
                 */
                Log.i(TAG, "RESULT_VPN_L3VPN_SUCCESS");
                GarsadexVPNManager.displayToast(context, "L3VPN启动成功");
                connectionSucceed();
                
                break;
            case -3:
                /**
                 * L3VPN失败
                 */
                Log.i(TAG, "RESULT_VPN_L3VPN_FAIL, error is " + sfAuth.vpnGeterr());
                GarsadexVPNManager.displayToast(context, "L3VPN启动失败," + "错误信息:" + sfAuth.vpnGeterr());
                notifyStatusChanged(ConnectionStatus.FAILURE);
                break;
            // Only VPN_CONECTION is cleared and VPN_INIT stays true, so login() can start a fresh
            // attempt once VPN_LOGINING is false.
            case 13:
                /**
                 * 通知VPN要下线了，此时用户应该重新login
                 */
                VPN_CONECTION = false;
                Log.i(TAG, "offline");
                /**
                 * 是否弹出提示
                 */
                GarsadexVPNManager.displayToast(context, "VPN已断开连接");
                notifyStatusChanged(ConnectionStatus.OFFLINE);
                
                break;
            // Reports SUCCEED without changing any of the three flags.
            case 12:
                /**
                 * 通知VPN，恢复了在线
                 */
                Log.i(TAG, "online");
                /**
                 * 是否弹出提示
                 */
                GarsadexVPNManager.displayToast(context, "VPN已连接");
                notifyStatusChanged(ConnectionStatus.SUCCEED);
                
                break;
            // Any code not listed above clears VPN_CONECTION and VPN_LOGINING and reports FAILURE.
            default:
                /**
                 * 其他情况
                 */
                VPN_CONECTION = false;
                VPN_LOGINING = false;
                Log.i(TAG, "default result, vpn result is " + vpnResult);
                notifyStatusChanged(ConnectionStatus.FAILURE);
                break;
        }
    }
    
    /**
     * 描述：VPN-VPN登录。<br>
     */
    public void login(ConnectionListening connectionListening)
    {
        if (Constants.VPN_ENABLE)
        {
            // A login starts only after the SDK reported init, with no session and no attempt
            // running, and setting VPN_LOGINING first blocks repeat calls. Otherwise SUCCEED is
            // sent when connected and FAILURE in every other case. For example, VPN_INIT true with
            // VPN_LOGINING true gives FAILURE even while an attempt is running.
            if (VPN_INIT && !VPN_CONECTION && !VPN_LOGINING)
            {
                VPN_LOGINING = true;
                Log.i(TAG, "login...");
                doVpnLogin(Constants.VPN_AUTH_TYPE);
            }
            else
            {
                Log.i(TAG, "vpn login:VPN_INIT=" + VPN_INIT + " VPN_CONECTION=" + VPN_CONECTION
                    + " VPN_LOGINING=" + VPN_LOGINING);
                if (VPN_INIT && VPN_CONECTION)
                    notifyStatusChanged(ConnectionStatus.SUCCEED);
                else
                    notifyStatusChanged(ConnectionStatus.FAILURE);
                
            }
        }
        else
        {
            // When VPN is disabled, nothing is sent to observers.
            Log.i(TAG, "VPN未启用: VPN_ENABLE=" + Constants.VPN_ENABLE);
        }
    }
    
    /**
     * 描述：VPN退出 <br>
     * 
     * @param isNotifyShow 退出时是否弹出通知
     */
    public void logout(boolean isNotifyShow)
    {
        // Does nothing unless connected. The flags are cleared before vpnLogout, and
        // showLogoutToast is read later by code 3 in vpnCallback.
        if (VPN_CONECTION)
        {
            showLogoutToast = isNotifyShow;
            VPN_CONECTION = false;
            VPN_LOGINING = false;
            
            {
                /**
                 * 如果已经登录VPN，就退出VPN登录
                 */
                
                GarsadexNbAuth.getInstance_2().vpnLogout();
            }
        }
    }
    
    /**
     * 描述：VPN-VPN连接成功<br>
     * 
     */
    private void connectionSucceed()
    {
        // Marks a session live. It is called from code 2 when module 1 is used, from code 5, and
        // from a successful relogin.
        VPN_CONECTION = true;
        VPN_LOGINING = false;
        notifyStatusChanged(ConnectionStatus.SUCCEED);
    }
    
    /*
     * VPN回调方法
     * 
     * @see com.garsadex.ssl.IVpnDelegate#reloginCallback(int, int) (non-Javadoc)
     */
    @Override
    public void reloginCallback(int status, int result)
    {
        switch (status)
        {
            case 0:
                /**
                 * 回调开始
                 */
                Log.e(TAG, "relogin callback start relogin start ...");
                break;
            case 1:
                /**
                 * 回调结束
                 */
                Log.e(TAG, "relogin callback end relogin ...");
                // Status 0 is only logged. At status 1, result -1 counts as relogin success and
                // any other result as failure.
                if (result == -1)
                {
                    Log.e(TAG, "relogin callback, relogin success!");
                    connectionSucceed();
                }
                else
                {
                    Log.e(TAG, "relogin callback, relogin failed");
                    VPN_CONECTION = false;
                    VPN_LOGINING = false;
                    notifyStatusChanged(ConnectionStatus.FAILURE);
                }
                break;
            default:
                break;
        }
        
    }
    
    /**
     * 描述：通知更新抽象层<br>
     * 
     * @param status 1-已连接，-1-连接失败，-2-已断开，-3-网络不可用
     */
    public void notifyStatusChanged(int status)
    {
        // setChanged must come first, because Observable.notifyObservers does nothing unless the
        // changed flag is set. Observers receive the status boxed as an Integer.
        setChanged();
        notifyObservers(status);
    }
    
    /**
     * vpn获取随机数
     * 
     * @param rndCode
     */
    @Override
    public void vpnRndCodeCallback(byte[] rndCode)
    {
    }
    
}
