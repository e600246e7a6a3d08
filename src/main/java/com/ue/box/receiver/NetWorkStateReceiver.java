/*
 * Reports network reachability to a callback given at construction. On each broadcast it first
 * checks the device's active network through ConnectivityManager and reports false at once if
 * there is none. It then probes Config.CHECK_IP and reports that result, so the callback can be
 * called twice per broadcast: false first, then the probe result. A null callback skips both
 * calls.
 */
package com.ue.box.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ue.box.config.Config;
import com.ue.box.util.NetAccessUtils;

public class NetWorkStateReceiver extends BroadcastReceiver {
    private NetStateCallback netStateCallback;

    public NetWorkStateReceiver(NetStateCallback netStateCallback) {
        this.netStateCallback = netStateCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean netState = getNetState(context);
        if (!netState && netStateCallback != null) {
            netStateCallback.callback(false);
        }
        // 再验证服务器是否可以访问
        boolean canAccess = NetAccessUtils.checkIp(Config.CHECK_IP);
        if (netStateCallback != null) {
            netStateCallback.callback(canAccess);
        }
    }

    /**
     * 获取网络状态
     */
    private boolean getNetState(Context context) {
        boolean netState = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, which leaves the result false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            netState = true;
        }
        return netState;
    }

    /**
     * 网络状态回调
     */
    public interface NetStateCallback {
        /**
         * 网络连接状态回调
         */
        void callback(boolean isNetWorkContected);
    }
}
