/*
 * Shows a loading strip with a retry counter, then a WebView that opens a home URL filled in from
 * the ip, user id, password hash and device id. onResume starts ConnectionChecker once on a worker
 * thread. The checker posts message 1 to refresh the counter and message 2 so the main-thread
 * handler reveals the WebView and calls loadHomePage. Links with x: prefixes become intents, and
 * the menu adds APN items only when bAPN is set.
 */
package com.ue.asf.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ue.asf.util.APNUtil;
import com.ue.asf.util.Common;
import com.ue.asf.util.HttpClient;

import xsf.util.Log;

public class APNWebViewActivity extends Activity
{
	
	public static final String PREFS_NAME = "IE_CONFIG";
	final static public int ITEM_HOME_ID = 1;
	final static public int ITEM_APN_SET_ID = 2;
	final static public int ITEM_NET_SET_ID = 3;
	final static public int ITEM_ABOUT_ID = 4;
	final static public int ITEM_EXIT_ID = 5;

	/**
	 * Must already be true when onCreate runs for the APN to open, the checker to poll the network
	 * and the menu to show APN items.
	 */
	protected boolean bAPN = false;

	private WebView webView = null;
	private APNUtil apnUtil = null;
	protected MenuItem apnMenuItem = null;
	private boolean apnOpened = false;
	
	
	protected String testUrl = "http://www.baidu.com";
	/**
	 * Read by loadHomePage, which replaces each bracketed token with the matching field; a null
	 * key becomes empty.
	 */
	protected String homeURL = "http://[ip]?cid=[cid]&psd=[psd]&key=[key]";
	protected String ip = "";
	protected String key = "";
	protected String passwordMD5="";
	
	protected String userID = "10000000000";
	protected String password = "PASSWORD_PLACEHOLDER";
	
	private SharedPreferences preferences = null;
	private final Activity activity = this;
	/**
	 * Keeps onResume to one ConnectionChecker at a time. The HOME menu item clears it, so the next
	 * resume starts another.
	 */
	private boolean retryStarted = false;
	
	protected LinearLayout loadingLayout=null; 
	protected LinearLayout mainLayout=null;
	
	/**
	 * Written by the worker thread and read by the handler. -1 means checking is finished; any
	 * other value is shown as the try count.
	 */
	private int retryCount = 0;
	private TextView loadingText = null;
	public void onDraw(Canvas c){}
	private Handler handler = new Handler()
	{
		@Override
		public final void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Progress update: -1 reveals the WebView, and any other value refreshes the counter
			// text.
			case 1:
				if (-1 == retryCount)
				{
					loadingLayout.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);			
				}
				else
				{
					loadingText.setText("加载中，请等待(" + retryCount + ")...");
				}
				break;
			// Final step: sets mainLayout as the content again, hides the loading strip and loads
			// the home page.
			case 2:
				try
				{
					setContentView(mainLayout);
					loadingLayout.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);	
					loadHomePage();
				}
				catch (Exception e)
				{
					Log.d(e.getMessage());
				}
				break;
			}
		}
	};

	


	@Override
	protected void onResume()
	{
		super.onResume();
		
		if (!retryStarted)
		{
			this.retryStarted = true;
			new Thread(new ConnectionChecker()).start();
			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mainLayout =new LinearLayout(this);
		loadingLayout = new LinearLayout(this);
		
		
		mainLayout.setBackgroundColor(Color.WHITE);
		TextView tv = new TextView(this);
		tv.setText("示例银行 ver 0.1\r\nBy Example Author 2012\r\nhttp://www.vendor.example");
		
		loadingText = new TextView(this);
		loadingText.setText("加载中，请等待(0)...");
		
		ProgressBar pb = new ProgressBar(this);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p .gravity = Gravity.CENTER_VERTICAL;
		tv.setLayoutParams(p);
		loadingText.setLayoutParams(p);
		pb.setLayoutParams(p);
		loadingLayout.addView(tv);
		loadingLayout.addView(pb);
		loadingLayout.addView(loadingText);
		webView = new WebView(this);
		
		mainLayout.addView(loadingLayout);
		mainLayout.addView(webView);
	
		
		// Stays invisible but keeps its layout space until the handler reveals it.
		webView.setVisibility(View.INVISIBLE);
		 
		setContentView(mainLayout);
		
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// apnOpened becomes true only when open returns a non-null result, and the menu later
		// shows that state.
		if (bAPN)
		{
			apnUtil = new APNUtil(this);
			
			String result = apnUtil.open();
			if (result != null)
			{
				Log.d("打开接入点[" + result + "]成功！");
				this.apnOpened = true;
			}
		}

		preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Stored values override the defaults. The URL uses passwordMD5, not the password read
		// here.
		userID = preferences.getString("USERID", userID);
		password = preferences.getString("PASSWORD", "");
		TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		try
		{
			key = tm.getDeviceId();
		}
		catch (SecurityException e)
		{
			// Android 10 起普通应用无权读取设备号, key 留空
			Log.e(e);
		}

		WebSettings ws = this.webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setSupportMultipleWindows(true);
		ws.setAllowFileAccess(true);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		final Activity owner = this.activity;
		webView.setWebChromeClient(new WebChromeClient()
		{

			// Replaces the page's alert with a dialog that cannot be cancelled, so the script
			// waits until OK calls result.confirm. Returning true tells the WebView the alert is
			// handled.
			@Override
			public final boolean onJsAlert(WebView view, String url, String message, final JsResult result)
			{
				new AlertDialog.Builder(owner).setTitle("提示").setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public final void onClick(DialogInterface dialog, int which)
					{
						result.confirm();
					}
				}).setCancelable(false).create().show();
				return true;
			}
		});
		webView.setWebViewClient(new WebViewClient()
		{
			// Returning true stops the WebView from loading the URL. Only the four x: prefixes are
			// handled here; any other URL loads in the page.
			@Override
			public final boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				boolean intercept = true;
				if (url.startsWith("x:http#"))
				{
					url = url.substring(7);
					Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					activity.startActivity(it);
				}
				else if (url.startsWith("x:npd#"))
				{
					PackageManager pm = activity.getPackageManager();
					// Opens the launch intent of a fixed notepad package.
					activity.startActivity(pm.getLaunchIntentForPackage("com.ebensz.notepad"));
				}
				else if (url.startsWith("x:tel#"))
				{
					// "x:tel#12345" opens the dialer prefilled with tel:12345 without placing the
					// call.
					url = url.substring(6);
					Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + url));

					activity.startActivity(it);
				}
				else if (url.startsWith("x:sms#"))
				{
					url = url.substring(6);
					// Opens an SMS compose screen addressed to the number after the 6-character
					// prefix, with an empty body.
					Uri uri = Uri.parse("smsto:" + url);
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "");
					activity.startActivity(it);

				}
				else
				{
					intercept = false;
				}

				return intercept;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(0, ITEM_HOME_ID, 0, "HOME");

		if (bAPN)
		{

			SubMenu apnSubMenu = menu.addSubMenu("配置");
			// The title and check mark show apnOpened as it stands when the menu is built.
			this.apnMenuItem = apnSubMenu.add(0, ITEM_NET_SET_ID, 1, (this.apnOpened ? "关闭" : "打开") + "APN");
			this.apnMenuItem.setCheckable(true);
			this.apnMenuItem.setChecked(this.apnOpened);
			apnSubMenu.add(1, ITEM_APN_SET_ID, 1, "APN设置");
		}
		menu.add(0, ITEM_EXIT_ID, 2, "退出");
		return true;
	}

	private void loadHomePage()
	{
		String homePage = this.homeURL.replace("[ip]", this.ip).replace("[cid]", this.userID).replace("[psd]", this.passwordMD5).replace("[key]", key == null ? "" : key);				
		webView.loadUrl(homePage);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean bReturn = true;
		switch (item.getItemId())
		{
		// Returns early and skips the superclass. Clearing retryStarted lets the next onResume run
		// the checker again.
		case ITEM_HOME_ID:
			this.retryStarted = false;
			loadHomePage();
			return bReturn;
		case ITEM_APN_SET_ID:			
			Common.open(this, "com.android.settings", "com.android.settings.ApnSettings");	
			
			break;
		case ITEM_NET_SET_ID:
			// This item is only added when bAPN, so apnUtil was created in onCreate. The state
			// flips only if open or close returns non-null.
			if (!this.apnOpened)
			{
				String result = this.apnUtil.open();
				if (result != null)
				{
					Log.d(result);
					this.apnOpened = true;
				}
			}
			else
			{
				String result = this.apnUtil.close();
				if (result != null)
				{
					Log.d(result);
					this.apnOpened = false;
				}
			}
			this.apnMenuItem.setChecked(this.apnOpened);
			break;
		case ITEM_ABOUT_ID:
			
			alert(this, "关于", "By Example Author 2012\r\nhttp://www.vendor.example");
			
			break;
		case ITEM_EXIT_ID:			
			// Closes the APN before finishing; the result is only logged.
			if (bAPN)
			{
				String result = this.apnUtil.close();
				if (result != null)
				{
					Log.d(result);
				}
			}
			this.finish();
			break;
		default:
			break;
		}

		bReturn = super.onOptionsItemSelected(item);
		return bReturn;
	}

	/**
	 * Static helper that shows a titled message with one button that dismisses it.
	 */
	public static void alert(Context context, String title, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public final void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/** Waits for the network (up to about ten tries) and then loads the home page. */
	final class ConnectionChecker implements DownloadListener, Runnable
	{		
		private APNWebViewActivity activity = APNWebViewActivity.this;

		@Override
		public final void run()
		{
				// Without bAPN the loop never runs and the page loads at once. Otherwise it sleeps
				// one second per failed test and stops after the eleventh failure, when retryCount
				// reaches 11 > 10.
				try
				{					
					while (bAPN && !HttpClient.test(testUrl))
					{
						Thread.sleep(1000, 0);
						retryCount++;
						handler.sendEmptyMessageDelayed(1, 0);
						if (retryCount > 10)
						{
							break;
						}
					}

					// Set to -1 whether the network came up or the tries ran out, so the page is
					// loaded in both cases.
					retryCount = -1;
					// WebView 只能在主线程使用, 由 handler 显示并加载主页
					handler.sendEmptyMessage(2);
				
				}
				catch (Exception e)
				{
					Log.e(e);
				}
		}

		@Override
		public final void onDownloadStart(String url, String ua, String disposition, String mimetype, long contentLength)
		{
		}

	}
	
}
