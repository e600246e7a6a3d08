/*
 * Dispatches named actions sent from JavaScript to device, app-launch, install and badge helpers.
 * Each branch either fills resMsg and suc or calls a helper and leaves them at their defaults. One
 * common block at the end sends the reply: error when suc is false, otherwise success carrying a
 * JSONObject or a String. Action names that match no branch, or arrive with too few arguments,
 * fall through and get success with an empty JSON object.
 */
package xsf.cordova.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.util.APKHelper;
import com.ue.asf.view.webView.XJavascriptInterface;
import com.ue.box.util.ApkHelper;
import com.ue.box.util.AppBadgerHelper;
import com.ue.box.util.BoxHelper;
import com.ue.box.util.DeviceUtils;
import com.ue.oa.config.Feature;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.Result;
import xsf.util.StringHelper;

public class XSFPlugin extends CordovaPlugin {
    /**
     * Log tag used only by the install branch.
     */
    private static final String TAG = XSFPlugin.class.getName();

    /**
     * Always returns true, so Cordova never treats an action as unknown. A JSONException from
     * reading args propagates to Cordova instead of reaching the common reply block.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Only openPDFViewer and install set this to false, and both then assign a String, so the
        // error cast below holds.
        boolean suc = true;

        // Default reply for branches that never assign it: playVideo, open, goHome, openApp,
        // startService and unmatched actions all answer with {}.
        Object resMsg = new JSONObject();
        Context ctx = this.cordova.getActivity();
        // Built on every call, even for actions that never use it.
        XJavascriptInterface xJSInterface = new XJavascriptInterface(ctx);
        if ("getDeviceInfo".equals(action)) {
            JSONObject jobject = new JSONObject();
            // DEVICE_ID is the application's own id; PHONE_DEVICE_ID comes separately from
            // DeviceUtils.
            jobject.put("DEVICE_ID", ASFApplication.DEVICE_ID);
            jobject.put("PHONE_DEVICE_ID", DeviceUtils.getDeviceId(ctx));
            jobject.put("PRODUCT", Build.PRODUCT);
            jobject.put("TAGS", Build.TAGS);
            jobject.put("VERSION_CODES.BASE", Build.VERSION_CODES.BASE);
            jobject.put("MODEL", Build.MODEL);
            // Both SDK keys carry the same SDK_INT value.
            jobject.put("VERSION_SDK", Build.VERSION.SDK_INT);
            jobject.put("VERSION_SDK_INT", Build.VERSION.SDK_INT);
            jobject.put("VERSION_RELEASE", Build.VERSION.RELEASE);
            // Concatenating with "" turns the value into a String; a null field becomes the text
            // "null".
            jobject.put("VERSION_CODENAME", "" + Build.VERSION.CODENAME);
            jobject.put("VERSION_INCREMENTAL", "" + Build.VERSION.INCREMENTAL);
            jobject.put("DEVICE", Build.DEVICE);
            jobject.put("DISPLAY", Build.DISPLAY);
            jobject.put("BRAND", Build.BRAND);
            jobject.put("BOARD", Build.BOARD);
            jobject.put("BOOTLOADER", Build.BOOTLOADER);
            jobject.put("FINGERPRINT", Build.FINGERPRINT);
            jobject.put("ID", Build.ID);
            jobject.put("MANUFACTURER", Build.MANUFACTURER);
            jobject.put("USER", Build.USER);
            // Build.TIME is the build time in milliseconds since the epoch.
            jobject.put("TIME", Build.TIME);
            jobject.put("HARDWARE", Build.HARDWARE);
            jobject.put("HOST", Build.HOST);
            jobject.put("TYPE",Build.TYPE);
            jobject.put("APP_VERSION_CODE",""+ASFApplication.getVersion());
            jobject.put("PACKAGE_EXTERNAL_WORK_PATH", BoxHelper.getPackagePath(ctx));
            jobject.put("ACTUAL_WORK_PATH", BoxHelper.getActualWorkPath(ctx));
            jobject.put("WORK_DIR", ASFApplication.getWorkDir());
            jobject.put("TEMP_DIR", ASFApplication.getTempDir());
            jobject.put("DB_DIR", ASFApplication.getDataBaseDir());
            jobject.put("SD_PATH", ASFApplication.SD_PATH);
            jobject.put("EXTERNAL_SD_PATHS", DeviceUtils.getExtSDCardPaths(ctx));

            resMsg = jobject;
        } else if ("playVideo".equals(action) && args.length() == 1) {
            String url = args.getString(0);
            xJSInterface.playVideo(url);
        } else if ("getDeviceId".equals(action)) {
            // A bare String, so the common block replies through success(String).
            resMsg = ASFApplication.DEVICE_ID;

        } else if ("open".equals(action) && args.length() > 0) {
            String url = args.getString(0);
            xJSInterface.openUrl(url);
        } else if ("openPDFViewer".equals(action)) {
            if (args.length() > 0) {
                String path = args.getString(0);
                try {
                    // Loaded by reflection, so a missing viewer class is caught as an exception
                    // and reported as an error instead of failing at class load.
                    String clsName = "cn.dalvaro.android.component.pdfviewer.PDFViewActivity";
                    Class<?> cls = Class.forName(clsName);
                    Intent intent = new Intent(ctx, cls);
                    intent.putExtra("path", path + "");
                    // Started for a result with request code 20001.
                    cordova.getActivity().startActivityForResult(intent, 20001);

                    resMsg = "操作成功";
                } catch (Exception e) {
                    suc = false;
                    resMsg = "打开文件失败:" + e.getMessage();
                    e.printStackTrace();
                }

            } else {
                // No path argument gives an error reply.
                suc = false;
                resMsg = "参数个数不正确";
            }
        } else if ("install".equals(action) && args.length() > 0) {
            String apkPath = args.getString(0);
            Log.i(TAG, apkPath);
            File f = new File(apkPath);
            if (f.exists()) {
                boolean isInstanll = false;
                // The optional second argument is a package name. The installed check runs only
                // with exactly two arguments and a non-empty name; otherwise installation is
                // always attempted.
                if (args.length() == 2 && StringHelper.isNotNullAndEmpty(args.getString(1))) {
                    isInstanll = APKHelper.isInstanll(ctx, args.getString(1));
                }

                if (isInstanll) {
                    resMsg = "已经安装";
                    Log.i(TAG, resMsg.toString());
                } else {
                    // 开始安装
                    APKHelper.install(ctx, f);
                    // The reply is sent as soon as APKHelper.install returns.
                    resMsg = "准备安装…";
                    Log.i(TAG, resMsg.toString());
                }

            } else {
                suc = false;
                resMsg = "没有找到文件";
                Log.i(TAG, resMsg.toString());
            }
        } else if ("goHome".equals(action)) {
            // Reloads the app's start page in this plugin's WebView and replies with {}.
            webView.loadUrl(ASFApplication.WWW_BASE + ASFApplication.INDEX_URL);
        } else if ("openApp".equals(action) && args.length() > 0) {
            String uri = args.getString(0);
            // The optional second argument is a JSON object flattened into string pairs; getString
            // throws if a value cannot be read.
            Map<String, String> params = new HashMap<>();
            if (args.length() > 1) {
                JSONObject jparam = args.getJSONObject(1);
                Iterator<String> keys = jparam.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, jparam.getString(key));
                }
            }
            xJSInterface.openApp(uri, params);
        } else if ("startApp".equals(action) && args.length() > 0) {
            String packageOrURI = args.getString(0);
            Bundle params = new Bundle();
            if (args.length() > 1) {
                JSONObject jparam = args.getJSONObject(1);
                Iterator<String> keys = jparam.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.putString(key, jparam.getString(key));
                }
            }
          // The third argument picks the launch method. Anything other than "scheme" or "package",
          // including a missing argument, keeps the failed default Result.
          String openType="";
           if (args.length()>2){
               openType = args.getString(2);
           }
            // Even a failure reply goes through success, because suc stays true in this branch.
            Result result=new Result(false, "打开失败");

            if ("scheme".equals(openType)){
                //通过协议打开
                result= ApkHelper.openAppByScheme(ctx, packageOrURI);
            }else if ("package".equals(openType)){
                result= ApkHelper.openAppByPackage(ctx, packageOrURI, params);
            }
            if(result.getResult()) {
                resMsg = "打开成功";
            } else {
                resMsg = "打开失败，请检查应用是否安装";
            }
        } else if ("startService".equals(action) && args.length() > 0) {
            // The second argument holds optional string parameters and the first the class name,
            // read after them.
            Map<String, String> params = new HashMap<>();
            if (args.length() > 1) {
                JSONObject jparam = args.getJSONObject(1);
                Iterator<String> keys = jparam.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, jparam.getString(key));
                }
            }
            String clsName = args.getString(0);
            xJSInterface.startService(clsName, params);
        }else if ("setBadgerCount".equals(action)&& args.length() >0){
            // Replies directly through callbackContext. When FEATURE_SHOW_HOME_BADGER is off, the
            // only reply is the common success with {}.
            int value = args.getInt(0);
            if (Feature.FEATURE_SHOW_HOME_BADGER) {
                if (AppBadgerHelper.getInstance(ctx).addChatBadgerCount(value)){
                    callbackContext.success(value + "");
                }else{
                    callbackContext.error("error");
                }
            }
        }
        // By construction resMsg is either a JSONObject or a String, so one of these two casts
        // always fits.
        if (suc) {
            if (resMsg instanceof JSONObject) {
                callbackContext.success((JSONObject) resMsg);
            } else {
                callbackContext.success((String) resMsg);
            }
        } else {
            callbackContext.error((String) resMsg);
        }

        return true;
    }
}
