/*
 * Certificate login step: posts the certificate, plain value and signature from the auth Bundle to
 * the server's certificate login page and returns the raw response text. The constructor passes 5
 * to the Authentication base class.
 */
package com.garsadex.ssl.service.auth;

import android.os.Bundle;

import com.garsadex.ssl.service.utils.logger.Log;
import com.garsadex.ssl.service.utils.network.HttpConnect;

import java.util.HashMap;
import java.util.Map;

public class DKeyAuth extends Authentication {

    private static final String TAG = DKeyAuth.class.getSimpleName();
    private static final String AUTH_URL = "/por/login_cert.csp";

    public DKeyAuth() {
        super(5);
    }

    @Override
    protected String doRequestAuth(String url, Bundle auth) {

        // The target is the server base URL, then the fixed login path, then the suffix from the
        // inherited getUrlSuffix.
        String infoReq = url + AUTH_URL + getUrlSuffix();

        HttpConnect conn = new HttpConnect();
        String sign = auth.getString("sign");
        String cert = auth.getString("cert");
        String plain = auth.getString("plain");

        Map<String, String> params = new HashMap<String, String>();

        params.put("CUSTOM_CERT", cert);
        params.put("CUSTOM_PLAIN", plain);
        params.put("CUSTOM_SIGN", sign);

        String resp = null;
        try {
            resp = conn.requestStringWithURL(infoReq, params);
            // A null response becomes a built-in Auth reply whose Result is -100, so callers still
            // get the same XML shape; a thrown exception instead leaves resp null, and null is
            // returned.
            if (resp == null) {
                resp = "<Auth><Result>-100</Result> <CurAuth>0</CurAuth><NextAuth>-1</NextAuth><Note><![CDATA[]]></Note><ChallengeMsg><![CDATA[]]></ChallengeMsg><SmsIsStillValid>0</SmsIsStillValid></Auth>";
            }

        } catch (Exception e1) {
            Log.warn(TAG, "Network exception.", e1);
        }
        return resp;
    }
}
