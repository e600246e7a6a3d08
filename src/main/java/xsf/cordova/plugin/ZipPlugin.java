/*
 * Zips or unzips between the paths given by the first two arguments, with an optional password,
 * through ZipUtils2. It returns true after success and false when there are too few arguments or
 * an exception occurs.
 */
package xsf.cordova.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import xsf.util.ZipUtils2;

public class ZipPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        boolean result = true;
        String resMsg="success";

        if (args != null && args.length() >= 2) {
            String src = args.getString(0);
            String target = args.getString(1);
            String pwd = "";
            // A missing third argument or the literal text "null" leaves the password as an empty
            // string.
            if (args.length() >= 3 && !args.getString(2).equals("null")) {
                pwd = args.getString(2);
            }
            try {
                if (action.equals("zip")) {
                    ZipUtils2.zip(src, target, pwd);
                } else if (action.equals("unzip")) {
                    ZipUtils2.unzip(src, target, pwd);
                }

                callbackContext.success(resMsg);
                return result;
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
        }

        return false;
    }

}
