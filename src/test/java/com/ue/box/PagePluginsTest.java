/*
 * Drives the shell's native plugins the way a page's cordova.exec would, under Robolectric, and
 * checks what each one gives back. Each test starts from a fresh activity made in launch(). It
 * sends feature, action and JSON-array arguments through call or callNoAnswer, then checks one of
 * four things: the result's status and message, the intents the plugin started (read through
 * started()), the files written under the app's temp and work directories, or the views added to
 * the screen. Some static state is shared between tests, such as ASFApplication.USER_ID and
 * Feature.FEATURE_SHOW_HOME_BADGER, so a test that changes a feature flag puts it back in a
 * finally block.
 */
package com.ue.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import com.google.zxing.client.android.CaptureActivity;
import com.ue.asf.activity.CordovaActivity;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.view.webView.WebViewActivity;
import com.ue.box.app.BoxApplication;
import com.ue.oa.config.Feature;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import xsf.view.signature.SignatureDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

/** The page's native calls, made as the page's cordova.exec makes them, through the shell's PluginManager. */
@RunWith(RobolectricTestRunner.class)
public class PagePluginsTest {
	/**
	 * The start page that goHome is expected to bring back, whichever page was loaded before it.
	 */
	private static final String INDEX = "file:///android_asset/www/index.html";
	private static final String SERVER = "http://127.0.0.1:" + StandInServer.PORT;
	private Activity activity;

	@Before
	public void launch() throws Exception {
		// Runs before every test, so each test's calls go to a newly launched shell activity.
		activity = TestApp.launch(null);
	}

	/**
	 * Returns only the first result TestApp.exec collected, or null when the list is empty; a test
	 * that reads a null answer fails with a NullPointerException rather than a failed assertion.
	 */
	private PluginResult call(String feature, String action, String args) throws Exception {
		List<PluginResult> results = TestApp.exec(activity, feature, action, args, 5000);
		return results.isEmpty() ? null : results.get(0);
	}

	/**
	 * Uses the short wait of 200 for actions that answer later or not at all; the tests expect
	 * this list to be empty when it returns.
	 */
	private List<PluginResult> callNoAnswer(String feature, String action, String args) throws Exception {
		return TestApp.exec(activity, feature, action, args, 200);
	}

	/**
	 * getStatus returns an int, so it is compared against the ordinal of Status.OK.
	 */
	private static boolean ok(PluginResult r) {
		return r.getStatus() == PluginResult.Status.OK.ordinal();
	}

	/**
	 * Throws JSONException when the message is not a JSON object, which fails the test.
	 */
	private static JSONObject json(PluginResult r) throws JSONException {
		return new JSONObject(r.getMessage());
	}

	/**
	 * Looks at the activity's shadow first and then the application's, since the intent is
	 * recorded on whichever context started it; each call takes one intent off, so repeated calls
	 * read them in the order they were started.
	 */
	private Intent started() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Creates the parent folders first so a file can be written into a new subfolder; an existing
	 * file is overwritten.
	 */
	private static File file(String path, String text) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Builds the JSON-array text that exec takes; for example arr("k", "v") gives ["k","v"], and a
	 * JSONObject argument nests as an object.
	 */
	private static String arr(Object... args) {
		return new JSONArray(java.util.Arrays.asList(args)).toString();
	}

	@Test
	public void xsfTellsTheDeviceAndGoesHome() throws Exception {
		assertEquals(ASFApplication.DEVICE_ID, call("XSF", "getDeviceId", "[]").getStrMessage());
		JSONObject info = json(call("XSF", "getDeviceInfo", "[]"));
		assertEquals(android.os.Build.MODEL, info.getString("MODEL"));
		assertEquals(ASFApplication.getWorkDir(), info.getString("WORK_DIR"));

		// A different page is loaded first so that goHome has to change the last URL back to
		// INDEX.
		TestApp.webView(activity).loadUrl("file:///android_asset/www/about.html");
		assertTrue(ok(call("XSF", "goHome", "[]")));
		assertEquals(INDEX, TestApp.lastUrl(activity));
	}

	@Test
	public void xsfOpensPagesVideosAndOtherApps() throws Exception {
		ASFApplication.USER_ID = "u7";
		assertTrue(ok(call("XSF", "open", arr("http://h/p?u=[u]"))));
		Intent intent = started();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://h/p?u=u7", intent.getStringExtra("URL"));

		call("XSF", "playVideo", arr("http://h/v.mp4"));
		intent = started();
		assertEquals("video/mp4", intent.getType());
		assertEquals("http://h/v.mp4", intent.getDataString());

		// The package is taken from the class name: "com.other.Main" gives "com.other". Each key
		// of the object becomes a string extra, and USERID is filled from USER_ID.
		call("XSF", "openApp", arr("com.other.Main", new JSONObject().put("k", "v")));
		intent = started();
		assertEquals("com.other", intent.getComponent().getPackageName());
		assertEquals("com.other.Main", intent.getComponent().getClassName());
		assertEquals("v", intent.getStringExtra("k"));
		assertEquals("u7", intent.getStringExtra("USERID"));

		// The third argument says how the first is read: "scheme" opens it as a URI, "package" as
		// a package name; the app's own package is used because it is the one installed here.
		assertEquals("打开成功", call("XSF", "startApp", arr("box://open", new JSONObject(), "scheme")).getStrMessage());
		assertEquals("box://open", started().getDataString());
		String self = activity.getPackageName();
		assertEquals("打开成功", call("XSF", "startApp", arr(self, new JSONObject().put("k", "v"), "package")).getStrMessage());
		assertEquals("v", started().getStringExtra("k"));
		// An uninstalled package still answers OK; the failure shows only in the message text.
		PluginResult missing = call("XSF", "startApp", arr("com.not.installed", new JSONObject(), "package"));
		assertTrue(ok(missing));
		assertEquals("打开失败，请检查应用是否安装", missing.getStrMessage());

		assertTrue(ok(call("XSF", "startService", arr("com.other.SERVICE"))));
	}

	@Test
	public void xsfInstallsAndReportsWhatItCannotDo() throws Exception {
		// The file's content does not matter; install only needs the file to exist.
		File apk = file(ASFApplication.getTempDir() + "a.apk", "apk");
		assertEquals("准备安装…", call("XSF", "install", arr(apk.getPath())).getStrMessage());
		assertEquals("application/vnd.android.package-archive", started().getType());
		// With a package name as the second argument that is already installed, install answers
		// with its installed message.
		assertEquals("已经安装", call("XSF", "install", arr(apk.getPath(), activity.getPackageName())).getStrMessage());
		// Appending ".gone" gives a path that does not exist, so the answer is an error.
		PluginResult r = call("XSF", "install", arr(apk.getPath() + ".gone"));
		assertFalse(ok(r));
		assertEquals("没有找到文件", r.getStrMessage());

		// Nothing here can open the PDF, so the answer is an error with the failure prefix; with
		// no arguments the answer is the argument-count message.
		r = call("XSF", "openPDFViewer", arr("/a.pdf"));
		assertFalse(ok(r));
		assertTrue(r.getStrMessage().startsWith("打开文件失败:"));
		assertEquals("参数个数不正确", call("XSF", "openPDFViewer", "[]").getStrMessage());
	}

	@Test
	public void xsfSetsTheBadgeOnlyWhenTheFeatureIsOn() throws Exception {
		// The flag is static and seen by every test, so it is saved here and restored in finally.
		boolean shipped = Feature.FEATURE_SHOW_HOME_BADGER;
		Feature.FEATURE_SHOW_HOME_BADGER = false;
		try {
			// While the feature is off, the answer's message is the empty object.
			assertEquals("{}", call("XSF", "setBadgerCount", "[3]").getMessage());
			Feature.FEATURE_SHOW_HOME_BADGER = true;
			// No launcher here shows badges: the count is kept and the page told it failed.
			PluginResult r = call("XSF", "setBadgerCount", "[3]");
			assertFalse(ok(r));
			assertEquals("error", r.getStrMessage());
		} finally {
			Feature.FEATURE_SHOW_HOME_BADGER = shipped;
		}
	}

	@Test
	public void xsfAppGoesHomeToTheDesktopAndFinishes() throws Exception {
		TestApp.webView(activity).loadUrl("file:///android_asset/www/about.html");
		assertTrue(ok(call("XSFApp", "goHome", "[]")));
		assertEquals(INDEX, TestApp.lastUrl(activity));

		// goDesktop starts an intent in the home category and answers "success".
		assertEquals("success", call("XSFApp", "goDesktop", "[]").getStrMessage());
		assertTrue(started().hasCategory(Intent.CATEGORY_HOME));

		// finishActivity finishes the shell activity itself.
		assertTrue(ok(call("XSFApp", "finishActivity", "[]")));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void storeKeepsValuesAndTheUserAndTheOrganisation() throws Exception {
		// The key USER_ID is also copied into the static ASFApplication.USER_ID, and removing it
		// sets that field to null.
		call("Store", "set", arr("USER_ID", "u9"));
		assertEquals("u9", ASFApplication.USER_ID);
		call("Store", "set", arr("k", "v"));
		assertEquals("v", call("Store", "get", arr("k")).getStrMessage());
		// The second argument of get is the default returned when the key is absent.
		assertEquals("d", call("Store", "get", arr("none", "d")).getStrMessage());
		call("Store", "remove", arr("USER_ID"));
		assertNull(ASFApplication.USER_ID);
		// After clear, get falls back to its default again.
		call("Store", "clear", arr("k"));
		assertEquals("d", call("Store", "get", arr("k", "d")).getStrMessage());

		// The key ORGANIZE_ID is mirrored into the static BoxApplication.ORGANIZE_ID in the same
		// way.
		call("Store", "set", arr("ORGANIZE_ID", "o1"));
		assertEquals("o1", BoxApplication.ORGANIZE_ID);
		assertEquals("o1", call("Store", "get", arr("ORGANIZE_ID")).getStrMessage());
		call("Store", "remove", arr("ORGANIZE_ID"));
		assertNull(BoxApplication.ORGANIZE_ID);
		// get with no key throws a JSONException, and it reaches the test through call instead of
		// coming back as an error result.
		assertThrows(JSONException.class, () -> call("Store", "get", "[]"));
	}

	@Test
	public void httpSendsUploadsAndDownloads() throws Exception {
		// The params object's keys come back in the echoed query. The type "json" gives a message
		// that json() parses directly, while "" gives the body as a string, as the next call
		// shows.
		JSONObject echo = json(call("Http", "get", arr(SERVER + "/echo", "{\"a\":\"1\"}", "json")));
		assertEquals("GET", echo.getString("method"));
		assertEquals("1", echo.getJSONObject("query").getString("a"));
		echo = new JSONObject(call("Http", "post", arr(SERVER + "/echo", "b=2", "")).getStrMessage());
		assertEquals("POST", echo.getString("method"));
		assertEquals("2", echo.getJSONObject("query").getString("b"));
		// The fourth argument of postData is echoed as the form field _DATA.
		echo = json(call("Http", "postData", arr(SERVER + "/echo", "c=3", "json", "data")));
		assertEquals("data", echo.getJSONObject("form").getString("_DATA"));

		File up = file(ASFApplication.getTempDir() + "up.txt", "uploaded");
		// "uploaded" is 8 bytes, so the server reports a size of 8.
		JSONObject stored = json(call("Http", "upload", arr(SERVER + "/upload", up.getPath(), "")));
		assertEquals(8, stored.getInt("size"));
		// The file is saved under WORK_DIR with the given name; reading it back shows the upload
		// and download made a full round trip.
		String path = json(call("Http", "download", arr(SERVER + "/files/up.txt", "down.txt", ""))).getString("path");
		assertEquals(ASFApplication.getWorkDir() + "down.txt", path);
		assertEquals("uploaded", read(new File(path)));
	}

	@Test
	public void httpRefusesWhatItCannotDo() throws Exception {
		// With only two arguments, get answers INVALID_ACTION.
		assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), call("Http", "get", arr(SERVER + "/echo", "")).getStatus());
		// A name that climbs out of the folder with "../" is refused.
		assertEquals("Invalid file name", call("Http", "download", arr(SERVER + "/files/up.txt", "../x", "")).getStrMessage());
		// A plain-text file is uploaded and then fetched with the type "json", so parsing the body
		// fails and the answer is an error.
		file(ASFApplication.getTempDir() + "t.txt", "plain");
		call("Http", "upload", arr(SERVER + "/upload", ASFApplication.getTempDir() + "t.txt", ""));
		PluginResult r = call("Http", "get", arr(SERVER + "/files/t.txt", "", "json"));
		assertFalse(ok(r));
		assertEquals("无效的JSON格式", r.getStrMessage());
	}

	@Test
	public void windowOpensBothKindsOfWindowAndCloses() throws Exception {
		// open1 starts a WebViewActivity and open starts a CordovaActivity; TestApp.follow gives
		// back the activity that was started.
		assertTrue(ok(call("Window", "open1", arr("file:///android_asset/www/about.html"))));
		Activity web = TestApp.follow(activity);
		assertTrue(web instanceof WebViewActivity);
		// The loaded URL is read from the first WebView in the new screen's view tree.
		assertEquals("file:///android_asset/www/about.html", shadowOf((android.webkit.WebView) find(web.getWindow().getDecorView(), v -> v instanceof android.webkit.WebView)).getLastLoadedUrl());

		assertTrue(ok(call("Window", "open", arr("file:///android_asset/www/about.html"))));
		Activity window = TestApp.follow(activity);
		assertTrue(window instanceof CordovaActivity);
		assertEquals("file:///android_asset/www/about.html", TestApp.lastUrl(window));

		// open without a URL gives no answer within the short wait.
		assertTrue(callNoAnswer("Window", "open", "[]").isEmpty());
		// close finishes the activity that made the call.
		assertTrue(ok(call("Window", "close", "[]")));
		assertTrue(activity.isFinishing());
	}

	/**
	 * Depth-first and pre-order, returning the first view that matches or null; the loop checks
	 * instanceof before casting, so a leaf view runs no iterations.
	 */
	private static View find(View view, java.util.function.Predicate<View> which) {
		if (which.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), which);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void zipPacksAndUnpacksWithAndWithoutPassword() throws Exception {
		String dir = ASFApplication.getTempDir();
		file(dir + "src/a.txt", "hello");
		assertEquals("success", call("Zip", "zip", arr(dir + "src", dir + "a.zip")).getStrMessage());
		assertEquals("success", call("Zip", "unzip", arr(dir + "a.zip", dir + "out")).getStrMessage());
		assertEquals("hello", read(new File(dir + "out/a.txt")));

		// The third argument is the password: unzipping with a wrong one fails and with the right
		// one succeeds.
		call("Zip", "zip", arr(dir + "src", dir + "p.zip", "pw"));
		assertFalse(ok(call("Zip", "unzip", arr(dir + "p.zip", dir + "bad", "wrong"))));
		assertTrue(ok(call("Zip", "unzip", arr(dir + "p.zip", dir + "good", "pw"))));
		assertEquals("hello", read(new File(dir + "good/a.txt")));
		// Zipping a single file puts it at the archive root, so it unpacks as one/a.txt.
		call("Zip", "zip", arr(dir + "src/a.txt", dir + "one.zip"));
		assertTrue(ok(call("Zip", "unzip", arr(dir + "one.zip", dir + "one"))));
		assertEquals("hello", read(new File(dir + "one/a.txt")));
		// This archive holds only a nested file entry with no folder entries, so unzip has to
		// create d/e itself.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dir + "sub.zip"))) {
			zip.putNextEntry(new ZipEntry("d/e/b.txt"));
			zip.write("inner".getBytes(StandardCharsets.UTF_8));
		}
		assertTrue(ok(call("Zip", "unzip", arr(dir + "sub.zip", dir + "sub"))));
		assertEquals("inner", read(new File(dir + "sub/d/e/b.txt")));
		// Without the target path, zip answers INVALID_ACTION.
		assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), call("Zip", "zip", arr(dir + "src")).getStatus());
	}

	@Test
	public void mobileCallsTextsAndBrowses() throws Exception {
		// telto starts ACTION_CALL with a tel: URI, smsto uses an smsto: URI plus sms_body, and
		// browserto starts ACTION_VIEW.
		assertTrue(ok(call("Mobile", "telto", arr("10086"))));
		Intent intent = started();
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals("tel:10086", intent.getDataString());
		call("Mobile", "smsto", arr("10086", "hi"));
		intent = started();
		assertEquals("smsto:10086", intent.getDataString());
		assertEquals("hi", intent.getStringExtra("sms_body"));
		call("Mobile", "browserto", arr("http://h/"));
		intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://h/", intent.getDataString());
	}

	@Test
	public void fileHelpCopiesFilesAndFolders() throws Exception {
		String dir = ASFApplication.getTempDir();
		file(dir + "f/a.txt", "a");
		// copy takes a single argument, a JSON object as text holding from and to; a file is
		// copied into to as to/a.txt, and a folder keeps its name, giving to/f/a.txt.
		PluginResult r = call("FileHelp", "copy", arr(new JSONObject().put("from", dir + "f/a.txt").put("to", dir + "to").toString()));
		assertEquals("success", json(r).getString("message"));
		assertEquals("a", read(new File(dir + "to/a.txt")));
		call("FileHelp", "copy", arr(new JSONObject().put("from", dir + "f").put("to", dir + "to").toString()));
		assertEquals("a", read(new File(dir + "to/f/a.txt")));

		// A missing source is not OK, and the message names the path; with no arguments the
		// message is the parameter error.
		r = call("FileHelp", "copy", arr(new JSONObject().put("from", dir + "none").put("to", dir + "to").toString()));
		assertFalse(ok(r));
		assertEquals("from不存在:" + dir + "none", json(r).getString("message"));
		assertEquals("参数错误", json(call("FileHelp", "copy", "[]")).getString("message"));
	}

	@Test
	public void signatureIsDrawnAndSaved() throws Exception {
		// show answers nothing until the user confirms, so the list starts empty and the same list
		// holds the result after OK is pressed.
		List<PluginResult> results = TestApp.exec(activity, "Signature", "show", "[]", 200);
		assertTrue(results.isEmpty());
		Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SignatureDialog).findFirst().get();
		View root = dialog.getWindow().getDecorView();
		Button okButton = (Button) find(root, v -> v instanceof Button && "确定".equals(((Button) v).getText().toString()));
		// The drawing pad is taken to be the first child of the OK button's grandparent, which
		// depends on the dialog's layout.
		View pad = ((ViewGroup) okButton.getParent().getParent()).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// Three events at the same time: down at (10,10), move at (40,30) and up at (60,30); the
		// saved points are these three, so the second has x 40.
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 30, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, 30, 0));
		okButton.performClick();

		// Pressing OK closes the dialog and answers with the path of a non-empty image and the
		// drawn points.
		assertFalse(dialog.isShowing());
		JSONObject out = json(results.get(0));
		assertTrue(new File(out.getString("path")).length() > 0);
		assertEquals(3, out.getJSONArray("points").length());
		assertEquals(40, out.getJSONArray("points").getJSONObject(1).getInt("x"));
	}

	@Test
	public void wpsIsHandedTheFile() throws Exception {
		File doc = file(ASFApplication.getTempDir() + "a.doc", "doc");
		// Without WPS installed, open still answers OK and reports the failure with a toast.
		assertTrue(ok(call("WPS", "open", arr(doc.getPath(), "a.doc", true, false))));
		assertEquals("文件打开失败，移动wps可能未安装", ShadowToast.getTextOfLatestToast());

		// Registering the package cn.wps.moffice makes the next open build an explicit intent for
		// that package.
		PackageInfo wps = new PackageInfo();
		wps.packageName = "cn.wps.moffice";
		shadowOf(activity.getPackageManager()).installPackage(wps);
		call("WPS", "open", arr(doc.getPath(), "a.doc", true, true));
		Intent intent = started();
		assertEquals("cn.wps.moffice", intent.getComponent().getPackageName());
		assertEquals("cn.wps.moffice.documentmanager.PreStartActivity2", intent.getComponent().getClassName());
		assertEquals("ReadOnly", intent.getStringExtra("OpenMode"));
		assertTrue(intent.getBooleanExtra("EnterReviseMode", false));
		assertEquals("com.ue.asf.wps", intent.getStringExtra("ThirdPackage"));
		assertEquals(Uri.fromFile(doc), intent.getData());
	}

	@Test
	public void gsyVideoPlaysInABoxOverThePageAndCloses() throws Exception {
		// The child count is taken first so that the video box added by play is found at index
		// before.
		ViewGroup main = (ViewGroup) activity.findViewById(com.mitara.gd_dx_teacher.R.id.main);
		int before = main.getChildCount();
		JSONObject options = new JSONObject().put("width", 200).put("heigth", 100).put("type", 2).put("marginleft", 10)
				.put("margintop", 20).put("videourl", new JSONArray().put("http://h/v.mp4")).put("loadingshow", true)
				.put("progressshow", false).put("pathname", "");
		// play answers nothing within the short wait, adds one box to the main layout and puts a
		// VideoView in it.
		assertTrue(callNoAnswer("GsyVideo", "play", arr(options.toString())).isEmpty());
		assertEquals(before + 1, main.getChildCount());
		ViewGroup box = (ViewGroup) main.getChildAt(before);
		assertEquals(10, ((ViewGroup.MarginLayoutParams) box.getLayoutParams()).leftMargin);
		assertTrue(box.getChildAt(0) instanceof VideoView);

		// close removes the box again; stop is not an action, so it answers INVALID_ACTION.
		assertTrue(callNoAnswer("GsyVideo", "close", "[]").isEmpty());
		assertEquals(before, main.getChildCount());
		assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), call("GsyVideo", "stop", "[]").getStatus());
	}

	@Test
	public void cameraStartsTheCaptureIntoAFileOfTheApp() throws Exception {
		// the user allows the camera, the SD card is in and a camera app is installed
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.camera";
		camera.activityInfo.name = "com.camera.Capture";
		// Registering an app for ACTION_IMAGE_CAPTURE lets the capture intent resolve to
		// something.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

		// The status is NO_RESULT because the picture is delivered only when the camera returns.
		PluginResult r = call("Camera", "takePicture", "[50,1,1,0,0,0,0,false,false,false]");
		assertEquals(PluginResult.Status.NO_RESULT.ordinal(), r.getStatus());
		Intent intent = started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
		// EXTRA_OUTPUT is a content URI under the app's provider authority, not a file URI.
		assertTrue(intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().startsWith("content://com.mitara.gd_dx_teacher.provider/"));
	}

	@Test
	public void barcodeScannerOpensItsScreenAndBackCancels() throws Exception {
		// the user allows the camera; the device plays the scanner's beep
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		List<PluginResult> results = callNoAnswer("BarcodeScanner", "scan", "[]");
		// The scanner screen may start after scan returns, so the test waits until the shell has a
		// started activity to look at.
		TestApp.await(5000, () -> shadowOf(activity).peekNextStartedActivity() != null);
		Activity scanner = TestApp.follow(activity);
		assertTrue(scanner instanceof CaptureActivity);

		scanner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(scanner.isFinishing());
		// Hands the scanner's result code and intent back to the shell, as the system does when a
		// screen started for a result finishes; only then does the pending answer report
		// cancelled.
		shadowOf(activity).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertTrue(json(results.get(0)).getBoolean("cancelled"));
	}
}
