/*
 * Static hooks taking a layout, its params and a Context, plus pause, start, stop, destroy and
 * activity-result calls; each body is empty, so every call returns at once.
 */
package xsf.util;

import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

public class HaikangInit {
    public static void initHaikang(RelativeLayout mPlayerSurface, RelativeLayout.LayoutParams params, Context context) {
    }


    public static void haikangPause() {
    }

    public static void palyRequest() {
    }

    public static void playStop() {
    }


    public static void playStart() {
    }

    public static void palyDestroy() {
    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
