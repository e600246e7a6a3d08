/*
 * STAND-IN for the kiosk device's system power control (power off now, power on at a time),
 * which only an app holding the device's system privilege can call. It powers nothing: it
 * writes each call to the platform log and keeps it in CALLS, e.g. "shutdown" or
 * "powerOn 1767312000000" (the time in ms).
 */
package standin;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DevicePower {
	public static final List<String> CALLS = new CopyOnWriteArrayList<String>();

	public static void shutdown(Context context) {
		record("shutdown");
	}

	public static void powerOn(Context context, long atMillis) {
		record("powerOn " + atMillis);
	}

	private static void record(String call) {
		Log.i("DevicePower", call);
		CALLS.add(call);
	}
}
