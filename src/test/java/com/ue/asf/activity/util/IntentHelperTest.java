/*
 * Robolectric test of IntentHelper's three launchers on a plain activity: photo capture, cropping
 * the returned photo, and a barcode scan. Each launch is read back from the shadow's queue of
 * activities started for a result and checked by action and data.
 */
package com.ue.asf.activity.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.ue.asf.app.ASFApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IntentHelperTest {

	@Test
	public void startsCameraCropAndScan() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);

		// The returned URI is the file the camera is asked to write, the same one passed as
		// EXTRA_OUTPUT.
		Uri photo = IntentHelper.camera(activity);
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(10022, camera.requestCode);
		assertEquals(photo, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The file lies under the work directory's temp/image/ and is named with 32 word
		// characters and .jpg.
		assertTrue(photo.getPath().matches(ASFApplication.getWorkDir() + "temp/image/\\w{32}\\.jpg"));

		// crop returns true once the crop intent is started.
		assertTrue(IntentHelper.crop(activity, photo));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(photo, crop.intent.getData());
		assertEquals(10023, crop.requestCode);

		// the scan goes to an installed Barcode Scanner app
		ResolveInfo scanner = new ResolveInfo();
		// Registers a package-manager match for the SCAN intent with the default category, so
		// barcode finds an app to start.
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
		assertTrue(IntentHelper.barcode(activity));
		Intent scan = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		// The scan intent is bound to the scanner's package.
		assertEquals("com.google.zxing.client.android", scan.getPackage());
	}
}
