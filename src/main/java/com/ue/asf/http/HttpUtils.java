/*
 * Keeps one AbHttpClient behind a process-wide instance and forwards GET, POST, timeout and debug
 * calls to it unchanged. Responses are delivered to the listener passed with each call. The client
 * keeps the Context given to the first getInstance call.
 */
package com.ue.asf.http;

import android.content.Context;

import com.ab.http.AbHttpClient;
import com.ue.asf.http.listener.BinaryHttpResponseListener;
import com.ue.asf.http.listener.FileHttpResponseListener;
import com.ue.asf.http.listener.HttpResponseListener;

public class HttpUtils {
    private static HttpUtils instance = null;
    private AbHttpClient client = null;
    private Context context;

    private HttpUtils(Context context) {
        this.context = context;
        this.client = new AbHttpClient(this.context);
    }

    /**
     * Creates the instance on the first call; later calls return it and ignore their context
     * argument.
     */
    public static HttpUtils getInstance(Context context) {
        if (instance == null) {
            instance = new HttpUtils(context);
        }
        return instance;
    }

    public void get(String urlString, HttpResponseListener responseListener){
        client.get(urlString, responseListener);
    }

    public void get(String urlString, RequestParams params,HttpResponseListener responseListener){
        client.get(urlString,params,responseListener);
    }

    /**
     * The listener type picks which AbHttpClient overload runs, and with it whether the body
     * arrives as text, bytes or a file.
     */
    public void get(String urlString, BinaryHttpResponseListener responseListener){
        client.get(urlString,responseListener);
    }

    public void get(String urlString, RequestParams params,FileHttpResponseListener responseListener){
        client.get(urlString, params, responseListener);
    }

    public void post(String url, HttpResponseListener responseListener){
        client.post(url, responseListener);
    }

    public void post(String url, RequestParams params,HttpResponseListener responseListener){
        client.post(url,params,responseListener);
    }

    public void post(String url, RequestParams params,FileHttpResponseListener fileResponseListener){
        client.post(url, params, fileResponseListener);
    }

    // 设置连接超时和获取数据超时

    public void setTimeout(int timeout) {
        client.setTimeout(timeout);
    }

    public void setDebug(boolean enable) {
        client.setDebug(enable);
    }
}
