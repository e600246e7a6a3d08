/*
 * Provides server helpers bound to an Android Context. getServerDateTime shifts the device clock
 * by ASFApplication.TIME_OFFSET to estimate server time, then logs it and returns it formatted.
 * activity reads a URL from a string resource, fills in the user and device ids, and fetches it
 * with a GET. send and activity2 only return null, and close does nothing.
 */
package com.ue.box.server;

import android.content.Context;

import com.ue.asf.Value;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.http.HttpClientEx;

import java.util.Date;

import xsf.util.DateHelper;
import xsf.util.Log;

public class Server {
    HttpClientEx httpClient = new HttpClientEx();

    private Context context;

    public Server(Context context) {
        this.context = context;
    }

    public String getServerDateTime() {
        Date now = new Date();
        // TIME_OFFSET is added in milliseconds, so an offset of 5000 puts the result five seconds
        // ahead of the device clock.
        long time = now.getTime() + ASFApplication.TIME_OFFSET;
        now = new Date(time);
        String date = DateHelper.formatDateTime(now);
        Log.i(ASFApplication.ID, "Server Time:" + date);
        return date;
    }

    public String send(String name, String json) {
        return null;
    }


    public void close() {
    }

    public String activity2() {
        return null;
    }

    public String activity() {
        // 因为需要 UID，而 UID 是登录后获取的，因此必须登录后才能使用此功能
        String url = context.getString(Value.getInt(ASFApplication.ACTIVITY_URL));
        String json = null;
        // Without a URL or a user id this returns null and makes no request. A missing device id
        // leaves its placeholder in the URL.
        if (url != null && ASFApplication.USER_ID != null) {
            url = url.replace("[UID]", ASFApplication.USER_ID);
            if (ASFApplication.DEVICE_ID != null) {
                url = url.replace("[DEVICE_ID]", ASFApplication.DEVICE_ID);
            }

            json = HttpClientEx.doGet(url);
        }
        return json;
    }
}
