/*
 * Robolectric tests that run the Geolocation and BDGeolocation plugins' getCurrentPosition through
 * TestApp.exec and check the first PluginResult sent back. A fix is supplied with TestApp.gps,
 * whose AutoCloseable ends it when the try block closes. The list exec returns can still fill
 * after exec returns: the provider-callback test starts with a short wait and collects its result
 * later with TestApp.await.
 */
package xsf.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;

import com.baidu.location.BDLocation;
import com.ue.asf.util.LocationUtil;
import com.ue.box.TestApp;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationPluginsTest {

	/**
	 * Every field has a fixed value, so the assertions can compare latitude, longitude, altitude
	 * and the millisecond timestamp exactly.
	 */
	private static Location fix(String provider) {
		Location fix = new Location(provider);
		fix.setLatitude(30.25);
		fix.setLongitude(120.16);
		fix.setAltitude(12);
		fix.setTime(1700000000000L);
		return fix;
	}

	/** The first result the plugin sends while the receiver gives the fix; it must have the status. */
	private static JSONObject result(Activity activity, String feature, Location fix, PluginResult.Status status) throws Exception {
		List<PluginResult> results;
		// The fix is available only inside this block, so the plugin must answer within the 5000
		// passed to exec.
		try (AutoCloseable gps = TestApp.gps(fix)) {
			results = TestApp.exec(activity, feature, "getCurrentPosition", "[]", 5000);
		}
		// getStatus gives an int, so it is compared with the ordinal of the expected status.
		assertEquals(status.ordinal(), results.get(0).getStatus());
		return new JSONObject(results.get(0).getMessage());
	}

	@Test
	public void geolocationGivesTheGpsFix() throws Exception {
		JSONObject json = result(TestApp.launch(null), "Geolocation", fix(LocationManager.GPS_PROVIDER), PluginResult.Status.OK);

		// The 1e-9 tolerance lets the doubles be compared after their trip through the JSON
		// message.
		assertEquals(30.25, json.getDouble("latitude"), 1e-9);
		assertEquals(120.16, json.getDouble("longitude"), 1e-9);
		assertEquals(12, json.getDouble("altitude"), 1e-9);
		assertEquals(1700000000000L, json.getLong("timestamp"));
	}

	@Test
	public void geolocationWithGpsOffAndNoFixIsAnError() throws Exception {
		Activity activity = TestApp.launch(null);
		LocationManager service = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With GPS disabled on the shadow LocationManager and no fix supplied, the plugin must
		// answer at once with ERROR and this message.
		shadowOf(service).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		List<PluginResult> results = TestApp.exec(activity, "Geolocation", "getCurrentPosition", "[]", 5000);

		assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
		assertEquals("没有启动GPS", new JSONObject(results.get(0).getMessage()).getString("message"));
	}

	@Test
	public void geolocationWaitsThroughProviderEnabledAndStatusChange() throws Exception {
		Activity activity = TestApp.launch(null);
		LocationUtil.initLocation(new Location(LocationManager.GPS_PROVIDER)); // no fix known yet
		// The short 300 wait lets exec return with no result, so the request is still pending when
		// the listener callbacks below run.
		List<PluginResult> results = TestApp.exec(activity, "Geolocation", "getCurrentPosition", "[]", 300);
		LocationManager service = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Each registered listener gets provider-enabled and status-changed calls; these must not
		// end the request. Only the fix supplied below may, and await waits up to 5000 for it.
		for (LocationListener listener : shadowOf(service).getLocationUpdateListeners()) {
			listener.onProviderEnabled(LocationManager.GPS_PROVIDER);
			listener.onStatusChanged(LocationManager.GPS_PROVIDER, LocationProvider.AVAILABLE, null);
		}
		try (AutoCloseable gps = TestApp.gps(fix(LocationManager.GPS_PROVIDER))) {
			TestApp.await(5000, () -> !results.isEmpty());
		}
		assertEquals(PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
	}

	@Test
	public void bdGeolocationGivesTheFirstFixOfEitherKind() throws Exception {
		Activity activity = TestApp.launch(null);
		JSONObject gps = result(activity, "BDGeolocation", fix(LocationManager.GPS_PROVIDER), PluginResult.Status.OK);
		JSONObject network = result(activity, "BDGeolocation", fix(LocationManager.NETWORK_PROVIDER), PluginResult.Status.OK);

		assertEquals(30.25, gps.getDouble("latitude"), 1e-9);
		assertEquals(120.16, gps.getDouble("longitude"), 1e-9);
		assertEquals(BDLocation.TypeGpsLocation, gps.getInt("locType"));
		assertEquals(0, gps.getInt("satellite"));
		assertEquals(BDLocation.TypeNetWorkLocation, network.getInt("locType"));
		assertEquals(0, network.getInt("operators"));
	}
}
