/*
 * Exposes a Cordova "copy" action that copies a file or directory into a target directory and
 * reports the outcome through the JavaScript callback. execute runs the copy synchronously on the
 * calling thread, which fills the result and data fields. It then snapshots those fields and posts
 * the callback to Cordova's thread pool. The static copyFileDirectory performs the same copy but
 * does no reporting.
 */
package com.ue.box.hybrid.plugin.file;

import com.ue.asf.hybrid.Plugin;
import com.ue.asf.util.JSONHelper;
import com.ue.box.hybrid.plugin.bdmap.util.Utils;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.util.StringHelper;

public class FileHelpPlugin extends Plugin {

    private CallbackContext callbackContext;
    private boolean result;
    private JSONObject data;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // data is replaced on each call. copy writes its message into it, and result decides
        // whether the callback reports success or error.
        this.callbackContext = callbackContext;
        data = new JSONObject();
        if ("copy".equals(action)) {
            copy(args);
        }
        // This call's own callback and answer, as later calls replace the fields.
        final CallbackContext reply = callbackContext;
        final boolean answerResult = result;
        final JSONObject answer = data;
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                complete(reply, answerResult, answer);
            }
        });
        return true;
    }

    private void copy(JSONArray args) {
        try {
            // args[0] should hold a JSON string with "from" and "to" paths. An empty string gets
            // the same parameter-error message as a missing key.
            String options = Utils.getString(args, 0);
            if (StringHelper.isNotNullAndEmpty(options)) {
                JSONObject json = new JSONObject(options);
                String from = JSONHelper.getString(json, "from");
                String to = JSONHelper.getString(json, "to");
                if (StringHelper.isNullOrEmpty(from) || StringHelper.isNullOrEmpty(to)) {
                    result = false;
                    JSONHelper.put(data, "message", "参数错误");
                    return;
                }
                File fromFile = new File(from);
                File toFile = new File(to);

                if (fromFile == null || !fromFile.exists()) {
                    result = false;
                    JSONHelper.put(data, "message", "from不存在:" + from);
                    return;
                }

                // The target is always treated as a directory and is created with its parents. The
                // mkdirs result is not checked, so a failure here shows up as the copy's exception
                // message.
                if (!toFile.exists()) {
                    toFile.mkdirs();
                }
                // Both calls place the source inside the target: copying directory x into y gives
                // y/x, and copying file f.txt into y gives y/f.txt.
                if (fromFile.isDirectory()) {
                    FileUtils.copyDirectoryToDirectory(fromFile, toFile);
                } else{
                    FileUtils.copyFileToDirectory(fromFile, toFile);
                }
                result = true;
                JSONHelper.put(data, "message", "success");
            } else {
                result = false;
                JSONHelper.put(data, "message", "参数错误");
            }

        } catch (Exception e) {
            // Any failure, including malformed JSON or an I/O error, is reported as an error
            // carrying the exception's own message.
            e.printStackTrace();
            result = false;
            JSONHelper.put(data, "message", e.getMessage());
        }
    }

    /**
     * Sends the message as-is when it is a JSONObject and otherwise casts it to String. Nothing is
     * sent when no callback is present.
     */
    private void complete(CallbackContext callbackContext, boolean result, Object message) {
        if (callbackContext != null) {
            if (result) {
                if(message instanceof JSONObject){
                    callbackContext.success((JSONObject) message);
                }else{
                    callbackContext.success((String) message);
                }
            } else {
                if(message instanceof JSONObject){
                    callbackContext.error((JSONObject) message);
                }else{
                    callbackContext.error((String) message);
                }
            }
        }
    }
    
    /**
     * Returns silently when the source does not exist and only prints a stack trace on failure, so
     * callers get no sign of whether anything was copied.
     */
    public static void copyFileDirectory(String from, String to) {
        try {
            File fromFile = new File(from);
            File toFile = new File(to);

            if (fromFile == null || !fromFile.exists()) {
                return;
            }

            if (!fromFile.exists()) {
                fromFile.mkdirs();
            }
            if (fromFile.isDirectory()) {
                FileUtils.copyDirectoryToDirectory(fromFile, toFile);
            } else{
                FileUtils.copyFileToDirectory(fromFile, toFile);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
