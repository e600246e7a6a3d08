/*
 * Shows a signature dialog and, when the dialog hands back the drawn bitmap and its points, saves
 * the image as a JPEG and returns its path and point coordinates to JavaScript. Only the show
 * action does anything. The reply comes later from the dialog's listener, not from execute.
 */
package xsf.cordova.plugin;

import android.app.Activity;
import android.graphics.Bitmap;

import com.ue.asf.ID;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.bitmap.BitmapHelper;

import java.io.File;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.util.JSONHelper;
import xsf.view.signature.DialogListener;
import xsf.view.signature.Point;
import xsf.view.signature.SignatureDialog;

/**
 * 电子签名插件
 *
 */
public class SignaturePlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        Activity activity = cordova.getActivity();

        if ("show".equals(action)) {
            SignatureDialog dlg = new SignatureDialog(activity, new DialogListener() {
                @Override
                public void refreshActivity(Object object, List<Point> points) {
                    JSONObject output = new JSONObject();
                    try {
                        // Anything other than a Bitmap throws here, and the exception text becomes
                        // the error message.
                        Bitmap b = (Bitmap) object;
                        String path = ASFApplication.getTempDir() + "signature/";
                        File folder = new File(path);
                        if (!folder.exists()) {
                            // A failed mkdirs only records a message; the save is still tried and,
                            // if it fails, that message is replaced.
                            if (!folder.mkdirs()) {
                                JSONHelper.put(output, "message", "\u521b\u5efa\u76ee\u5f55\u5931\u8d25");
                            }
                        }
                        // Each save gets a fresh GUID name inside the signature folder of the temp
                        // directory, so earlier signatures are not overwritten.
                        path += ID.getGuid() + ".jpg";
                        if (BitmapHelper.saveBitmap(b, path)) {
                            JSONHelper.put(output, "path", path);
                            JSONArray jsonPoints = new JSONArray();
                            for (Point p : points) {
                                JSONObject jsonPoint = new JSONObject();
                                jsonPoint.put("x", p.getX());
                                jsonPoint.put("y", p.getY());
                                jsonPoints.put(jsonPoint);
                            }
                            JSONHelper.put(output, "points", jsonPoints);
                            // The return skips the error reply below, so each listener call sends
                            // exactly one reply.
                            callbackContext.success(output);
                            return;
                        } else {
                            JSONHelper.put(output, "message", "\u4fdd\u5b58\u5931\u8d25");
                        }
                    } catch (Exception e) {
                        JSONHelper.put(output, "message", e.getMessage());
                    }
                    callbackContext.error(output);
                }
            });
            dlg.show();
        }
        return true;
    }
}
