/*
 * Network helpers that check connectivity and then send GET or POST requests through one shared
 * HttpClient. get and submitContent both turn a bare query string into a full URL by prefixing the
 * server base URL and "action?", and leave already qualified URLs as they are. Both return null
 * without sending anything when no connected network is found. submit parses the POST response
 * text into a Result.
 */
package com.ue.datasync.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.http.HttpClient;

import java.util.Map;

import xsf.Result;
import xsf.util.StringHelper;

/**
 * 网络相关工具类
 *
 */
public class NetworkUtils {
    /**
     * Single client shared by every call in this class.
     */
    private static HttpClient httpClient = new HttpClient();

    /**
     * 网络请求，GET方式调用。
     *
     * @param context
     * @param requestUri
     *            请求的URI或完整的URL路径。
     * @return 请求结果，失败时返回null。
     */
    public static String get(Context context, String requestUri) {
        String result = null;
        if (NetworkUtils.checkNetwork(context)) {
            // 检测是否是完整的URL，如果是，直接使用，否则与根Uri拼装。
            String url;
            // Example: requestUri "m=list" becomes SERVER_BASE_URL + "action?m=list"; a null or
            // empty requestUri is passed to the client unchanged.
            if(!StringHelper.isNullOrEmpty(requestUri) && !Utils.isQualifiedUrl(requestUri)) {
                url = ASFApplication.SERVER_BASE_URL + "action?" + requestUri;

            } else {
                url = requestUri;
            }
            result = httpClient.doGet(url);
        }
        return result;
    }

    /**
     * 网络提交的通用函数。
     *
     * @param requestUri 请求的URI或完整的URL路径。
     * @param params
     * @return 网络请求失败时返回null。
     */
    public static Result submit(Context context, String requestUri, Map<String, String> params) {
        Result result = null;
        String strResult = submitContent(context, requestUri, params);
        // A null or empty response leaves result null, and so does a body the Result constructor
        // rejects, whose exception is printed and swallowed.
        if (StringHelper.isNotNullAndEmpty(strResult)) {
            // 把服务端返回的生成请求结果的Json串转换为Result对象。
            try {
                result = new Result(strResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 网络提交的通用函数。
     *
     * @param requestUri
     *            请求的URI或完整的URL路径。
     * @param map
     *            提交的KeyValue数据集合。
     * @return 服务器端返回的结果，失败时返回null。
     */
    public static String submitContent(Context context, String requestUri,
                                       Map<String, String> map) {
        String result = null;
        if (checkNetwork(context)) {
            // 检测是否是完整的URL，如果是，直接使用，否则与根Uri拼装。
            String url;
            if(!StringHelper.isNullOrEmpty(requestUri) && !Utils.isQualifiedUrl(requestUri)) {
                url = ASFApplication.SERVER_BASE_URL + "action?" + requestUri;
            } else {
                url = requestUri;
            }
            result = httpClient.doPost(url, map);
        }
        return result;
    }

    /**
     * 检测当前是否有可用的网络。
     *
     * @return true:有可用的网络，false:没有可用的网络。
     */
    public static boolean checkNetwork(Context context) {
        if (context != null) {
            ConnectivityManager conn_manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn_manager != null) {
                NetworkInfo conn_info = conn_manager.getActiveNetworkInfo();
                // Requires an active network that reports both isConnected and the CONNECTED
                // state; a null context, a missing service or no active network all yield false.
                if (conn_info != null && conn_info.isConnected() && conn_info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
