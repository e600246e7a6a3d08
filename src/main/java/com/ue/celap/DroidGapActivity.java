/*
 * Hosts the Cordova web view used as the main screen. onCreate applies feature flags to the window
 * and preferences, builds the layout, wires the splash plugin, video helper and a Box for
 * navigation, and stores the launch URI. It then opens the start page at once or after offline
 * data is ready. handler reloads the index page, and mHandler checks notification permission,
 * sends a push title to the page and hides the splash screen. A sticky EventBus event fills
 * mEventBusModel, which onResume and loadFinished read. When an error page is configured,
 * onMessage runs a reload timer after load errors until the splash screen hides.
 */
package com.ue.celap;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;
import android.widget.RelativeLayout;

import cn.dalvaro.android.callback.CompleteCallback;

import com.phonegap.plugins.barcodescanner.BarcodeScanner;
import com.mitara.gd_dx_teacher.R;
import com.ue.asf.app.ASFApplication;
import com.ue.box.Box;
import com.ue.box.BoxAgency;
import com.ue.box.EventBusModel;
import com.ue.box.app.BoxApplication;
import com.ue.box.config.Config;
import com.ue.box.config.Project;
import com.ue.box.connection.garsadex.Constants;
import com.ue.box.util.ApkHelper;
import com.ue.box.util.CheckOPPONotifi;
import com.ue.box.util.OfflineHelper;
import com.ue.box.util.SplashBagUtils;
import com.ue.box.util.Utils;
import com.ue.box.utils.GSYVideoUtils;
import com.ue.box.view.PromptPop;
import com.ue.oa.config.Feature;
import com.ue.oa.user.dao.SettingXmlDAO;
import com.ue.oa.util.LogUtil;
import com.ue.oa.util.ResourcesUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.OnLoadFinishListener;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.camera.CameraLauncher;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.cordova.splashscreen.SplashScreen;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.util.StringHelper;

public class DroidGapActivity extends CordovaActivity implements OnLoadFinishListener {

	private static final String LOG_TAG = "DroidGapActivity";

	/**
	 * 当前需要回调的插件
	 */
	public static CordovaPlugin mCordovaPlugin;

	/**
	 * Latest sticky EventBusModel passed to getEvent; it stays null until one is posted.
	 */
	private EventBusModel mEventBusModel;

	private Box box;

	private boolean paused = false;

	/**
	 * Time of the last back press that showed the exit toast; a second press within 1000 ms of it
	 * exits.
	 */
	long exitTimeMillis = 0;


	/**
	 * 定时刷新handler
	 */
	private Handler handler = new Handler() {
		// Messages come from getHome and from the refresh TimerTask, which runs on a timer thread.
		// Because this handler is created on the main thread, the reload runs there, where appView
		// may be touched.
		public void handleMessage(android.os.Message msg) {
			if (appView != null) {
				appView.loadUrl(ASFApplication.WWW_BASE + ASFApplication.INDEX_URL);
			}

		};
	};

	/**
	 * 重新加载首页
	 */
	public void getHome(){
		// An empty message is enough, because handleMessage ignores what.
		handler.sendMessage(Message.obtain());
	}

	/**
	 * 处理界面消息
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 1 comes from onResume after 500 ms, 2 from onResume and loadFinished, and 3
			// from loadFinished when the splash-hide feature is on.
			switch (msg.what) {
				case 1:
					checkOppoPermission();
					break;
				case 2:
					//点击系统消息
					String extrasString = "";
					if(mEventBusModel != null){
						// The push title travels in the event's title field; with no event the
						// string stays empty and nothing is sent.
						extrasString = mEventBusModel.getTitle();
					}
					Log.i(LOG_TAG,"extrasString:" + extrasString);
					if(StringHelper.isNotNullAndEmpty(extrasString)){
						// 转义后作为JS字符串参数传入
						String escaped = extrasString.replace("\\", "\\\\").replace("'", "\\'")
								.replace("\n", "\\n").replace("\r", "\\r");
						// Example: a title It's becomes It\'s, so the single quote does not end
						// the JavaScript string argument early.
						appView.loadUrl("javascript:setJpushTitle('" + escaped + "')");
					}
					break;
				case 3:
					// The splash screen is hidden only when the static plugin field still holds
					// the SplashScreen plugin; onActivityResult checks the same field for other
					// plugin types.
					if (null != mCordovaPlugin && mCordovaPlugin instanceof SplashScreen) {
						appView.postMessage("splashscreen", "hide");
					}
					break;
				default:
					break;
			}
		}
	};

	private Timer timer;

	// 用于存储当前页面的url
	private String url = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering early lets a sticky EventBusModel reach mEventBusModel at once; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		if (Feature.FEATURE_HIDE_KEYBOARD) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}

		if (Feature.FEATURE_HIDE_STATUS_BAR) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		ApkHelper.ACTIVITY = this;
		// 根据Feature设置Box配置项
		initBoxPreferences();
		setContentView(R.layout.activity_main);

		BoxApplication.TASK_ID = getTaskId();

		// 设置广告页
		int imageMainId = ResourcesUtils.getResourceId(this, "main", "id");
		View imageMainView = this.findViewById(imageMainId);
		SplashBagUtils.setSplashBag(this, imageMainView);
		// super.init creates appView, so every use of appView comes after it; the webView,
		// splashscreen and errorUrl preferences from initBoxPreferences are already set by then.
		super.init();
		// 页面加载完成后由消息3隐藏的闪屏插件
		mCordovaPlugin = appView.getPluginManager().getPlugin("SplashScreen");
		// The video helper places its player box in the same main layout.
		GSYVideoUtils.getInstance().init(this, (RelativeLayout) findViewById(R.id.main));

		appView.clearCache(true);
		// 注册网页加载完成事件
		setOnCordovaLoadFinishedListener(this);

		initAppView();

		// Box drives page navigation. Its agency sends loadUrl to the base class loadUrl and
		// clears the web cache when a project is removed.
		box = new Box(this, new BoxAgency() {
			@Override
			public void loadUrl(final String url) {
				// DroidGapActivity.super is needed inside the anonymous class to reach the
				// parent's loadUrl.
				DroidGapActivity.super.loadUrl(url);
			}

			@Override
			public void lock() {
			}

			@Override
			public void remove() {
				// 删除项目后，执行webview clear cache操作。
				appView.clearCache(true);
			}
		});
		box.run();

		// The launch URI, or an empty string when there is none, overwrites SCHEME_URL on every
		// start, so an older link does not survive a launch without one.
		if (getIntent() != null) {
			String scheme = getIntent().getScheme();
			Uri uri = getIntent().getData();
			System.out.println("scheme:" + scheme);
			String data = "";
			if (uri != null) {
				data = uri.toString();
				String logname = uri.getQueryParameter("logname");
				String userId = uri.getQueryParameter("userId");

				System.out.println("scheme data: logname:" + logname
						+ ",userId:" + userId);
			}
			SharedPreferences sharedPreferences = getSharedPreferences(
					ASFApplication.ID, Context.MODE_PRIVATE);
			// 实例化SharedPreferences.Editor对象
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// 用putString的方法保存数据
			editor.putString("SCHEME_URL", data);
			// 提交当前数据
			editor.commit();
		}

		// In offline mode the start page waits for OfflineHelper's completion callback; otherwise
		// it opens at once.
		if (Feature.FEATURE_OFFLINE_DATABASE_MODE) {
			offlineGoMain();
		} else {
			goMain();
		}
		ASFApplication.IS_FIRST_RUNING = false;

		// 标记已不是首次登录
		if (Feature.FEATURE_VPN_SETTING_SHOW) {
			SettingXmlDAO.getInstance(this).setFirstLogin(false);
		}
	}

	/**
	 * 打开离线数据
	 */
	private void offlineGoMain() {
		OfflineHelper.execute(this, new CompleteCallback() {
			@Override
			public void onComplete() {
				goMain();
			}
		});
	}

	/**
	 * 进入到主模块
	 */
	private void goMain() {
		Bundle bundle = getIntent().getExtras();
		// A URL extra takes priority over DATA. With neither extra, or with no extras at all, the
		// index page opens.
		if (bundle != null) {
			if (bundle.containsKey("URL")) {
				String url = bundle.getString("URL");
				box.goUrl(url);
			} else if (bundle.containsKey("DATA")) {
				// DATA is the page's HTML, shown as WebViewFragment shows it
				((WebView) appView.getView()).loadDataWithBaseURL(null, bundle.getString("DATA"), "text/html", "utf-8", null);
			} else {
				box.goIndex();
			}
		} else {
			box.goIndex();
		}
	}

	@Override
	protected void onResume() {
		// 适配oppo通知权限检查
		mHandler.sendEmptyMessageDelayed(1, 500);

		//处理杀死app手机通知栏点击事件
		if (BoxApplication.isLifePush && mEventBusModel !=null && mEventBusModel.getName().equals("IS_LIFE")) {
			// Clearing the flag first means this path sends the title only once; loadFinished
			// covers the case where the flag is false.
			BoxApplication.isLifePush = false;
			mHandler.sendEmptyMessage(2);
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}

	public void alert(String msg) {
		Dialog alertDialog = new AlertDialog.Builder(this).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		alertDialog.show();
	}

	public static final int ITEM_HOME_ID = Menu.FIRST;
	public static final int ITEM_ABOUT_ID = Menu.FIRST + 3;
	public static final int ITEM_EXIT_ID = Menu.FIRST + 4;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, ITEM_HOME_ID, 0, "主页");
		menu.add(0, ITEM_EXIT_ID, 2, "退出");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case ITEM_HOME_ID:
				box.goIndex();
				break;
			case ITEM_ABOUT_ID:
				box.goAbout();
				break;
			case ITEM_EXIT_ID:
				exit();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isExit()) {
				long currentTimeMillis = System.currentTimeMillis();
				// Example: presses at 5000 ms and 5800 ms are 800 ms apart, under 1000, so the
				// second one exits. A press at 6200 ms instead would restart the window and show
				// the toast again.
				if (currentTimeMillis - exitTimeMillis < 1000) {
					exit();
				} else {
					exitTimeMillis = currentTimeMillis;
					Toast.makeText(this, "再按一下退出...", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// Only keys other than back reach the parent, so the parent's back handling never runs
			// from this method.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private boolean isExit() {
		return false;
	}

	private void exit() {
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops EventBus from holding on to this activity after destruction.
		EventBus.getDefault().unregister(this);

		try {
			// Cancelling the refresh timer stops its thread from posting reloads after
			// destruction.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据Feature里配置项重置Box逻辑
	 */
	private void initBoxPreferences() {
		if (Feature.SPLASH_IMAGE_JPG) {
			preferences.set("splashscreen", BoxApplication.LOADING_IMAGE);
		}
		if (!Feature.FEATURE_CROSSWALK) {
			// 使用系统webView内核
			preferences.set("webView",  SystemWebViewEngine.class.getCanonicalName());
		}
		// 设置闪屏淡出
		preferences.set("FadeSplashScreen", BoxApplication.FADE_SPLASH_SCREEN);

		// filter_wifi comes from the launch intent and matters only in the PROJECT_ZHEJ_DX branch.
		boolean filter_wifi = false;
		// ZY_DX项目 启动app 失败页面显示本地页面
		if (Project.PROJECT_BEIJING_ZY_DX || Feature.FEATURE_INSTALLSLIENT_APP) {
			// Setting errorUrl also turns on onMessage's retry timer, which runs only when this
			// preference is present.
			preferences.set("errorUrl", "file:///android_asset/www/error_transition.html");
		}

		if (getIntent() != null) {
			filter_wifi = getIntent().getBooleanExtra(
					"FILTER_WIFI", false);
		}

		/**
		 * 浙江大学项目：连接VPN或过滤wifi时同步vpn登录Index参数
		 */
		if (Project.PROJECT_ZHEJ_DX) {
			boolean isConnectedVpn = Utils.isConnectedVpn(this);
			if (isConnectedVpn || filter_wifi) {
				// Example: with VPN_USER u1, the index becomes TEMP_INDEX_URL followed by
				// INDEX_PARAMETER and u1; with an empty user only TEMP_INDEX_URL is used. Without
				// a VPN or filter_wifi, INDEX_URL is left unchanged.
				if (StringHelper.isNotNullAndEmpty(Constants.VPN_USER)) {
					ASFApplication.INDEX_URL = BoxApplication.TEMP_INDEX_URL
							+ Config.INDEX_PARAMETER + Constants.VPN_USER;
				} else {
					ASFApplication.INDEX_URL = BoxApplication.TEMP_INDEX_URL;
				}
			}
		}
	}

	/**
	 * 增强版：添加缩放按钮
	 */
	private void initAppView() {
		// The instanceof check limits zoom settings to the system WebView engine; other engine
		// views are left as they are.
		if (Feature.FEATURE_ZOOM_CONTROLS && appView.getView() instanceof WebView) {
			WebView webView = (WebView) appView.getView();
			WebSettings settings = webView.getSettings();
			settings.setSupportZoom(true);
			settings.setBuiltInZoomControls(true);
			// With built-in zoom on and display controls off, pinch zoom works without the
			// on-screen zoom buttons.
			settings.setDisplayZoomControls(false);

			settings.setUseWideViewPort(true);
			// A wide viewport with overview mode lays the page out at its declared width and zooms
			// out to fit the screen.
			settings.setLoadWithOverviewMode(true);
		}
	}

	/**
	 * 此处可处理无网络时候挡板页面
	 */
	@Override
	public Object onMessage(String id, Object data) {

		Log.e(TAG, id + "   " + data);

		// The message is always passed to super at the end, so this branch only adds to the
		// default handling.
		if (Project.PROJECT_BEIJING_ZY_DX || Feature.FEATURE_INSTALLSLIENT_APP) {
			// 处理 onReceivedError 事件
			if ("onReceivedError".equals(id)) {
				JSONObject jsonObject = (JSONObject) data;
				try {
					String failingUrl = jsonObject.getString("url");
					String errorUrl = preferences.getString("errorUrl", null);
					if (errorUrl != null) {
						// 防止无限跳转
						if (!failingUrl.equals(errorUrl)) {
							try {
								// Only one timer runs at a time, so repeated errors schedule
								// nothing more. It waits TIME_DATA_REFRESH_INDEX ms, then repeats
								// at that period, and each tick posts an index reload through
								// handler.
								if (timer == null) {
									timer = new Timer();
									TimerTask timerTask = new TimerTask() {
										@Override
										public void run() {
											handler.sendMessage(Message.obtain());
										}
									};
									timer.schedule(timerTask, Config.TIME_DATA_REFRESH_INDEX, Config.TIME_DATA_REFRESH_INDEX);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ("splashscreen".equals(id)) {
				// 隐藏作用，如果进入到主页 隐藏显示无网络挡板页 不再进行重启
				try {
					// A splash-screen hide message means a page has loaded, so the retry timer is
					// cancelled; a later load error can start a new one.
					if (data instanceof String && "hide".equals(data)) {
						// 取消任务计划
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return super.onMessage(id, data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		paused = false;
		//二维码扫描回应和拍照回应
		if (mCordovaPlugin != null && mCordovaPlugin instanceof BarcodeScanner) {
			mCordovaPlugin.onActivityResult(requestCode, resultCode, intent);
		} else if (mCordovaPlugin != null && mCordovaPlugin instanceof CameraLauncher) {
			mCordovaPlugin.onActivityResult(requestCode, resultCode, intent);
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * 适配oppo的通知功能
	 */
	public void checkOppoPermission(){
		// The popup is built on every check but shown only when notifications are off; the check
		// runs from mHandler 500 ms after each resume.
		boolean isOpen = CheckOPPONotifi.isNotificationEnabled(this);

		final PromptPop promptPop = new PromptPop(this,"确定","去设置");
		promptPop.setOnClickListener(new PromptPop.OnClickListener() {
			@Override
			public void leftClick() {
				promptPop.dismiss();
			}

			@Override
			public void rightClick() {
				CheckOPPONotifi.toNotificationSetting(DroidGapActivity.this);
				promptPop.dismiss();
			}
		});

		if (!isOpen) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					View rootview = DroidGapActivity.this.getWindow().getDecorView();
					// The decor view is used as the anchor because it belongs to this activity's
					// window.
					promptPop.show(rootview);
				}
			});
		}
	}


	/**
	 * 加载完成
	 * @param url
	 */
	@Override
	public void loadFinished(String url) {
		//隐藏splashscreen
		if (Feature.FEATURE_SPLASHSCREEN_HIDE) {
			// Message 3 is delayed by FEATURE_SPLASHSCREEN_HIDE_TIME, so the page is on screen
			// before the splash hides.
			mHandler.sendEmptyMessageDelayed(3, Feature.FEATURE_SPLASHSCREEN_HIDE_TIME);
		}

		LogUtil.printLog("加载完成url:" + url);

		//对于URL不等于当前url和不是被杀死app图标进行点击了的
		if (StringHelper.isNullOrEmpty(url) || !url.equals(this.url)) {
			// An empty url, or one that differs from the last stored url, gets through. Storing
			// the url afterwards stops later finishes of the same page from sending the title
			// again. This path runs only while isLifePush is false, so it does not overlap the one
			// in onResume.
			if (!BoxApplication.isLifePush && mEventBusModel != null) {
				if (mEventBusModel.getName().equals("IS_DEAD")) {
					Log.d(LOG_TAG, "url:"+url);
					mHandler.sendEmptyMessageDelayed(2, 0);
					this.url = url;
				}
			}

		}
	}

	/**
	 * 加载完成
	 * @param url
	 */
	@Override
	public void loadPageFinish(String url) {
		// Both load callbacks share loadFinished, so either one runs the same checks.
		loadFinished(url);
	}

	/**
	 * Sticky delivery passes on the last posted EventBusModel when this activity registers, even
	 * if it was posted earlier. MAIN mode stores it on the main thread, where the handlers read
	 * it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void getEvent(EventBusModel event) {
		mEventBusModel = event;
	}
}
