/*
 * Drives signing with a SIM-held key through an external plugin: the constructor binds the
 * plugin's key service, invokeKeyService opens the plugin's PIN activity, and the result handlers
 * go on to unlock or to a signing request. Once a signature arrives, processSignDataRet fetches
 * the certificate through the bound service, re-encodes it, and passes Base64 of the certificate,
 * of the SHA-1 of the fixed plain bytes and of the signature to GarsadexAuth. mContext must be an
 * Activity, since every request goes through startActivityForResult with request codes from
 * KeyConstants. Plugin failure codes are shown to the user in a dialog.
 */
package com.garsadex.ssl.service.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;

import com.midadex.ukeyesurfing.aidl.GetCertOprResult;
import com.midadex.ukeyesurfing.aidl.KeyConstants;
import com.midadex.ukeyesurfing.aidl.KeyServiceProxy;
import com.garsadex.ssl.GarsadexAuth;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SimAuth {
    private static final String TAG = SimAuth.class.getSimpleName();
    private Context mContext;

    private int mStatus = KeyConstants.STATUS_NONE;
    /**
     * Fixed bytes sent to the plugin for signing; the SHA-1 of these same bytes is later sent as
     * the plain value, so the two uses must stay in step.
     */
    private static byte[] plain = new byte[] { 49, 50, 51, 52, 53, 54, 55, 56, 57 };

    /**
     * Set on each invokeKeyService call and reused by the signing request and the certificate
     * lookup.
     */
    private String mSpid = null;

    private byte[] mSimSignedData = null;
    // 本地保存的数字证书
    private byte[] mSimCert = null;

    public SimAuth(Context context) {
        mContext = context;
        bindKeyService();
    }

    /**
     * bind service
     */
    @SuppressLint("NewApi")
    private void bindKeyService() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // Applied only on releases after GINGERBREAD, this lets the calling thread do disk and
            // network work without StrictMode penalties.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // registerContext stores the given context, but bindKeyService then replaces it with the
        // application context.
        KeyServiceProxy.getInstance().registerContext(mContext);
        KeyServiceProxy.getInstance().bindKeyService(mContext);
    }

     /**
     * 调用
     */
    public void invokeKeyService(String spid) {
        mSpid = spid;
        // A null or empty id starts nothing and resets the status.
        if (spid == null || spid.isEmpty()) {
            mStatus = KeyConstants.STATUS_NONE;
            return;
        }
        Intent intent = new Intent("com.midadex.ukeyesurfing.needpinverify");
        Bundle data = new Bundle();
        data.putInt(KeyConstants.KEY_OPR_TYPE, KeyConstants.VALUE_OPR_TYPE);

        data.putString(KeyConstants.KEY_SP_USERID, spid);

        intent.putExtras(data);
        // Status is set before the activity starts; several failure paths below put it back to
        // STATUS_NONE.
        mStatus = KeyConstants.STATUS_INVOKE;
        ((Activity) mContext).startActivityForResult(intent, KeyConstants.START_OP_CODE_INVOKE);

    }

    /**
     * The result is checked in order: missing data, a locked key (code 3) that opens the unlock
     * screen, any code other than 0 or 4 shown as a failure dialog, and otherwise a signing
     * request.
     */
    public void processInvokeRet(Intent data) {
        if (data == null) {
            Log.e(TAG, "processInvokeRet ret null");
            mStatus = KeyConstants.STATUS_NONE;
            return;
        }

        // U盾被锁
        if (needUnlock(data)) {
            unLockSimKey();
            return;
        }

        // not unlock problem
        if (!invokeRetSuc(data)) {
            Log.e(TAG, "返回值错误应该进行处理");
            processKeyServiceFail(data);
            return;
        }

        // 得到了U盾后去签名
        simKeysignData();
    }

    private boolean needUnlock(Intent data) {
        // A missing result code reads as DEFAULT_ERR_RET (100), which is not the unlock code.
        int ret = data.getIntExtra(KeyConstants.KEY_OPR_RESULT, KeyConstants.DEFAULT_ERR_RET);
        if (ret == KeyConstants.NEED_UNLOCK_SIM_KEY) {
            return true;
        }
        return false;

    }

    private void unLockSimKey() {
        // Its result comes back under START_OP_CODE_UNLOCK, apart from the invoke and sign request
        // codes.
        Intent intent = new Intent("com.midadex.ukeyesurfing.pinunlock");
        ((Activity) mContext).startActivityForResult(intent, KeyConstants.START_OP_CODE_UNLOCK);
    }

    private boolean invokeRetSuc(Intent data) {
        int opCode = data.getIntExtra(KeyConstants.KEY_OPR_RESULT, KeyConstants.DEFAULT_ERR_RET);
        // 4 also counts as success: the plugin reports that a signature was made earlier and the
        // certificate is already stored.
        if (opCode == KeyConstants.INVOKE_RET_SUC || opCode == KeyConstants.INVOKE_RET_ALREADY_SUC) {
            return true;
        }
        return false;
    }

    private void simKeysignData() {
        Intent intent = new Intent("com.midadex.ukeyesurfing.needpinverify");
        Bundle data = new Bundle();
        data.putInt(KeyConstants.KEY_OPR_TYPE, KeyConstants.KEY_SIGN_OP_TYPE);
        // Sends the fixed bytes, SHA-1 as the hash algorithm name and the saved user id;
        // processSignDataRet applies the same SHA-1 to these bytes for the plain value.
        data.putByteArray(KeyConstants.KEY_TO_BE_SIGNED_DATA, plain);
        data.putString(KeyConstants.KEY_HASH_ALGORITHM, "SHA-1");
        data.putString(KeyConstants.KEY_SP_USERID, mSpid);

        data.putString(KeyConstants.KEY_TITLE, KeyConstants.VALUE_TITLE);
        intent.putExtras(data);
        ((Activity) mContext).startActivityForResult(intent, KeyConstants.START_OP_CODE_SIGN);

    }

    public void processSignDataRet(Intent data) {
        if (data == null) {
            mStatus = KeyConstants.STATUS_NONE;
            return;
        }

        // Only code 0 is accepted here; unlike the invoke result, 4 counts as failure.
        int ret = data.getIntExtra(KeyConstants.KEY_OPR_RESULT, KeyConstants.DEFAULT_ERR_RET);

        if (ret != KeyConstants.INVOKE_RET_SUC) {
            Log.e(TAG, "get err info");
            processKeyServiceFail(data);
            mStatus = KeyConstants.STATUS_NONE;
            return;
        }

        mSimSignedData = data.getByteArrayExtra(KeyConstants.KEY_SIGNED_RET);
        // The certificate comes from the bound service, not from the result Intent; the result is
        // also null when the service is not connected, since KeyServiceProxy catches that case.
        GetCertOprResult oprResult = KeyServiceProxy.getInstance().getCertificate(mSpid);
        if (oprResult == null) {
            Log.e(TAG, "get cert err");
            mStatus = KeyConstants.STATUS_NONE;
            return;
        }
        if (oprResult.getCertHexStr() == null) {
            Log.e(TAG, "getCertHexStr null");
            mStatus = KeyConstants.STATUS_NONE;
            return;
        }

        // Hex text is decoded to bytes, then parsed as X.509 and re-encoded; a parse failure gives
        // null and stops the flow.
        mSimCert = decode(oprResult.getCertHexStr());
        mSimCert = showCertInfo();

        if (mSimCert == null) {
            Log.e(TAG, "wierd quetions");
            mStatus = KeyConstants.STATUS_NONE;
            return;
        }
        String strPlain = null;
        String strCert = null;
        String strSign = null;
        try {
            MessageDigest md = MessageDigest.getInstance("sha1");
            md.update(plain, 0, plain.length);
            // The plain value is the Base64 SHA-1 digest of the fixed bytes, not the bytes
            // themselves; NO_WRAP keeps each Base64 string on one line.
            strPlain = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            strCert = Base64.encodeToString(mSimCert, Base64.NO_WRAP);
            strSign = Base64.encodeToString(mSimSignedData, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            Log.d(TAG, "algorithm exception");
            return;
        }


        if (strCert == null || strSign == null || strPlain == null) {
            Log.d(TAG, "DKey params is null");
            return;
        }
        Log.d(TAG, "get cert success going to get confident");
        GarsadexAuth.getInstance().doSimAuth(strCert, strPlain, strSign);

    }

    /**
     * Parses mSimCert as an X.509 certificate, logs a few of its fields and returns its encoding;
     * a CertificateException gives null.
     */
    private byte[] showCertInfo() {
        byte[] certEncoded = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(mSimCert));

            Log.e(TAG, "cert serial " + cert.getSerialNumber() + " cert " + cert.getSubjectAlternativeNames()
                    + " algName " + cert.getSigAlgName() + " key " + cert.getPublicKey().toString());
            certEncoded = cert.getEncoded();
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return certEncoded;
    }

    /**
     * Whitespace is removed and letters are lower-cased, then each pair of characters makes one
     * byte, high nibble first. Example "3F": '3' gives (51-48)<<4 = 48 and 'f' gives 10+(102-97) =
     * 15, so the byte is 63 (0x3F).
     */
    private static byte[] decode(String strHex) {
        String strTmp = strHex.replaceAll("\\s", "");
        byte[] abyte = new byte[strTmp.length() / 2];
        String s = strTmp.toLowerCase();
        for (int i = 0; i < s.length(); i += 2) {
            char c1 = s.charAt(i);
            char c2 = s.charAt(i + 1);
            int j = i / 2;
            if (c1 < 'a')
                abyte[j] = (byte) ((c1 - 48) << 4);
            else
                abyte[j] = (byte) ((10 + (c1 - 97)) << 4);
            if (c2 < 'a')
                abyte[j] += c2 - 48;
            else
                abyte[j] += 10 + (c2 - 97);
        }
        return abyte;
    }

    private final String sim_invoke_tip = "提示";
    private final String sim_invoke_ok = "确定";

    private final String sim_invoke_err = "请检测是否正确安装U盾插件";
    // 未登录手机无sim卡
    private final String sim_invoke_ret_1 = "U盾环境不具备手机无UIM卡、UIM卡不支持U盾、UIM卡上未安装U盾应用等";
    // 插件不支持,需升级
    private final String sim_invoke_ret_2 = "U盾插件版本需更新";
    // 插件锁定
    private final String sim_invoke_ret_3 = "U盾已经被锁定";
    private final String sim_invoke_ret_5 = "身份验证失败";
    private final String sim_invoke_ret_6 = "无操作权限";
    private final String sim_invoke_ret_99 = "服务端异常、网络频繁闪断等等";
    private final String sim_invoke_ret_100 = "未知错误";

    private final String sim_pin_key_null = "请输入正确的PIN码信息";

    /**
     * Maps the plugin result code to a message: 1, 2, 3, 5, 6 and 99 have their own texts, and
     * every other code, including a missing one read as 100, shows the unknown-error text.
     */
    private void processKeyServiceFail(Intent data) {
        int opCode = data.getIntExtra(KeyConstants.KEY_OPR_RESULT, KeyConstants.DEFAULT_ERR_RET);
        String msg = sim_invoke_ret_100;
        switch (opCode) {
            case 1:
                msg = sim_invoke_ret_1;
                break;
            case 2:
                msg = sim_invoke_ret_2;
                break;
            case 3:
                msg = sim_invoke_ret_3;
                break;
            case 5:
                msg = sim_invoke_ret_5;
                break;
            case 6:
                msg = sim_invoke_ret_6;
                break;
            case 99:
                msg = sim_invoke_ret_99;
                break;
            default:
                msg = sim_invoke_ret_100;
                break;
        }
        showMessageBox(sim_invoke_tip, msg, android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void showMessageBox(CharSequence title, CharSequence message, int icon,
            final DialogInterface.OnClickListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(title).setMessage(message)
                .setPositiveButton(sim_invoke_ok, listener);

        if (icon != 0) {
            builder.setIcon(icon);
        }

        AlertDialog dialog = builder.create();
        // Cancelling, for example with the back key, calls the same listener as the OK button, so
        // both ways close the dialog alike.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });

        dialog.show();
    }

}
