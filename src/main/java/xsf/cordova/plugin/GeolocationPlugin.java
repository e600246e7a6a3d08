/*
 * Reports the device position to JavaScript through the platform LocationListener and the
 * LocationUtil helper, falling back to the last known position when live positioning fails.
 * execute creates LocationUtil with the listener on first use, or re-requests updates on later
 * calls. The listener's callbacks and a watcher thread then call reportLocation or reportError. A
 * new request overwrites callbackContext, which the watcher and the listener both use, so older
 * watchers stop without replying. Lifecycle events and the watcher call destroy on the helper, and
 * the next execute resumes it with requestLocationUpdates.
 */
package xsf.cordova.plugin;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

import com.ue.asf.util.LocationUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova Plugin
 */
public class GeolocationPlugin extends CordovaPlugin {

    /**
     * Created lazily on the first execute and kept afterwards; destroy stops it without clearing
     * the field.
     */
    private LocationUtil locationUtil = null;
    private CallbackContext callbackContext;
    private boolean responded = false;
    private final LocationListener locationListener = new LocationListener() {
        //位置发生变化
        @Override
        public void onLocationChanged(Location location) {
            // A null location is not stored, but a reply still goes out from whatever values the
            // helper already holds.
            if (location != null) {
                LocationUtil.initLocation(location);
            }
            reportLocation();
        }

        //提供商被禁止
        @Override
        public void onProviderDisabled(String provider) {
            reportError("\u5c4f\u853d\u63d0\u4f9b\u5546 ");
        }

        //提供商被启动：请求继续等它给出的位置
        @Override
        public void onProviderEnabled(String provider) {
        }

        //状态改变：只有提供商停止服务才算失败
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Other status changes are ignored, so a temporarily unavailable provider keeps the
            // request waiting.
            if (status == LocationProvider.OUT_OF_SERVICE) {
                reportError("\u72b6\u6001\u53d1\u751f\u53d8\u5316");
            }
        }
    };

    @Override
    public void onDestroy() {
        if (locationUtil != null) {
            locationUtil.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        if (locationUtil != null) {
            locationUtil.destroy();
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        if (locationUtil != null) {
            locationUtil.destroy();
        }
    }

    /**
     * When getLastKnownLocation returns true, the stored position is sent as a success instead of
     * the error; otherwise the message is sent under message. With no callback or no helper,
     * nothing is sent.
     */
    private void reportError(String message) {
        if (callbackContext == null || locationUtil == null) {
        	return;
        }
        if (locationUtil.getLastKnownLocation()) {
            reportLocation();
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("message", message);
            } catch (JSONException e1) {
            }
			responded = true;
			callbackContext.error(json);
        }
    }

    /**
     * Reads longitude, latitude, altitude and timestamp from the helper's getters rather than from
     * a Location argument, so the same path serves live fixes and the last-known fallback.
     */
    private void reportLocation() {
        if (callbackContext == null || locationUtil == null) {
        	return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("longitude", locationUtil.getLongitude());
            json.put("latitude", locationUtil.getLatitude());
            json.put("altitude", locationUtil.getAltitude());
            json.put("timestamp", locationUtil.getTimestamp());
        } catch (JSONException e1) {
        }
        responded = true;
        callbackContext.success(json);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        responded = false;
        if (locationUtil == null) {
            locationUtil = new LocationUtil(cordova.getActivity(), locationListener);
        } else {
        	locationUtil.requestLocationUpdates();
        }
        // With the provider off, no watcher is started; reportError answers at once, possibly with
        // the last known position.
        if (!locationUtil.providerEnabled()) {
            reportError("\u6ca1\u6709\u542f\u52a8GPS");
        } else {
	        cordova.getThreadPool().execute(new Runnable() {
	            @Override
	            public void run() {
	                int c = 0;
	                // Waits while latitude is not positive, checking once a second; c++ < 60
	                // allows 60 sleeps, about one minute.
	                while (locationUtil.getLatitude() <= 0 && c++ < 60 && GeolocationPlugin.this.callbackContext == callbackContext) {//60秒后仍未定位到，则返回失败
	                    try {
	                    	Thread.sleep(1000);
	                    } catch (InterruptedException e) {
	                    }
	                }
	                if (GeolocationPlugin.this.callbackContext != callbackContext) {
	                	return;//已有新的请求，由它的线程收尾
	                }
	                // The helper is destroyed whether or not a fix arrived; a missing reply is
	                // then sent through reportError, which may still fall back to the last known
	                // position.
	                locationUtil.destroy();
	                if (!responded) {
	                	reportError("\u83b7\u53d6GPS\u4fe1\u606f\u5931\u8d25...");
	                }
	            }
	        });
        }
        return true;
    }
}
