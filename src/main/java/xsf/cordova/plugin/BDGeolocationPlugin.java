/*
 * Gets one position fix per request from the LocationClient held by ASFApplication and returns it
 * to JavaScript as a JSON object. execute records the request's callback, starts the client and
 * launches a watcher thread. The shared listener answers with success and stops the client, while
 * the watcher answers with an error after about a minute if nothing came. The listener and the
 * watcher share callbackContext, responded and locationReceived. A newer request replaces
 * callbackContext, so watchers from older requests step aside.
 */
package xsf.cordova.plugin;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.ue.asf.app.ASFApplication;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//自定义Cordova插件,插件必须继承CordovaPlugin类,并且实现其中的execute方法。
public class BDGeolocationPlugin extends CordovaPlugin {

    /**
     * Shared with the application, not created here; it is stopped on pause, reset and destroy,
     * and after each reply.
     */
    private LocationClient locationClient;
    private CallbackContext callbackContext;
    /**
     * Set by the listener once it has run; the watcher thread polls it to stop waiting early.
     */
    private boolean locationReceived;
    /**
     * Set before each reply so the watcher does not send an error after a success has already gone
     * out.
     */
    private boolean responded = false;
    private final BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            try {
                //处理返回的数据
                JSONObject obj = new JSONObject();
                obj.put("longitude",location.getLongitude());
                obj.put("latitude",location.getLatitude());
                obj.put("radius",location.getRadius());
                obj.put("locType", location.getLocType());
                obj.put("timestamp", location.getTime());
                // GPS fixes add speed, satellite count, address and direction; network fixes add
                // address and operator; any other type carries just the five common fields.
                if(location.getLocType() == BDLocation.TypeGpsLocation){
                    obj.put("speed",location.getSpeed());
                    obj.put("satellite",location.getSatelliteNumber());
                    obj.put("address",location.getAddrStr());
                    obj.put("direction",location.getDirection());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    //网络定位结果
                    obj.put("address",location.getAddrStr());
                    //运营商信息
                    obj.put("operators",location.getOperators());
                }
                if(callbackContext!=null){
                    responded = true;
                    callbackContext.success(obj);
                }
                // Stopping the client ends this request, so the next execute must call start
                // again.
                if(locationClient!=null){
                    locationClient.stop();
                }
            }
            catch (Exception e) {
            }
            //答复之后才标记，等待线程不会在答复前把已到的定位当作失败
            locationReceived = true;
        }
    };

    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Each call replaces the current callback; a watcher from an earlier call sees the
        // mismatch, stops polling and leaves the reply to the newer watcher.
        this.callbackContext = callbackContext;
        locationReceived = false;
        responded = false;
        // The listener is registered only when the client is first fetched, so repeated calls do
        // not add it twice.
        if (locationClient == null) {
            locationClient = ((ASFApplication) cordova.getActivity().getApplication()).getBDLocationClient();
            locationClient.registerLocationListener(locationListener);
        }
        locationClient.start();
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                int c = 0;
                // c++ < 60 is true for c = 0 through 59, so the loop sleeps at most 60 times,
                // roughly one minute, before giving up.
                while (!locationReceived && c++ < 60 && BDGeolocationPlugin.this.callbackContext == callbackContext) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                }
                //已有新的请求时，由它的线程收尾
                if (!responded && BDGeolocationPlugin.this.callbackContext == callbackContext) {
                    if(BDGeolocationPlugin.this.callbackContext!=null){
                        JSONObject json = new JSONObject();
                        try {
                            json.put("message", "\u83b7\u53d6GPS\u4fe1\u606f\u5931\u8d25...");
                        } catch (JSONException e1) {
                        }
                        responded = true;
                        // The error object carries the fixed failure text under message.
                        BDGeolocationPlugin.this.callbackContext.error(json);
                    }
                    if (locationClient != null) {
                        locationClient.stop();
                    }
                }
            }
        });
        return true;
    }
}
