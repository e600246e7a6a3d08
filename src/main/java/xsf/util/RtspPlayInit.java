/*
 * Offers a static OnRtspListener slot and RTSP playback entry points whose bodies are all empty.
 * Calling any method has no effect, and nothing here reads the listener.
 */
package xsf.util;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ue.celap.OnRtspListener;

import org.apache.cordova.CordovaWebView;

public class RtspPlayInit {
	public static OnRtspListener mOnRtspListener = null;

	public static void initRtsp(CordovaWebView mAppView,
			RelativeLayout mRelativeLayout, RelativeLayout.LayoutParams RtspParams,
			Context context) {

	}

	public static void nodePlayerPause() {

	}

	public static void playStop() {

	}

	public static void playStart() {

	}

	public static void palyDestroy() {
	}

	public static void hideVideo() {
	}

	public static void palyRequest() {
		

	}

	public static void showVideo(String webUrl, int mWidth, int mHight,
			int type, int margin1, int margin2) {
	}
}
