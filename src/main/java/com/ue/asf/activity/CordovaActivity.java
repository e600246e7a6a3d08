/*
 * Hosts the Cordova web view with fixed start-up preferences and opens the page passed in the
 * launching intent. onCreate runs the parent set-up, then initBoxPreferences writes background,
 * splash and engine preferences, and only then does load call init(), so the values are already in
 * place when init runs. load clears the web view cache, turns on zoom controls when the engine
 * view is a plain WebView, and loads the "URL" extra if there is one. The rest of the class offers
 * toast and dialog helpers and leaves page-finish handling to the parent.
 */
package com.ue.asf.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.ue.box.app.BoxApplication;
import com.ue.oa.config.Feature;

import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * <p>
 * Title: CordovaActivity.java
 * </p>
 * <p>
 * Description: CelapServer的Activity
 * </p>
 * 
 */
public class CordovaActivity extends com.ue.celap.CordovaActivity
{
    /**
     * Called when the activity is first created.
     * 
     * @param savedInstanceState
     *            If the activity is being re-initialized after previously being
     *            shut down then this Bundle contains the data it most recently
     *            supplied in onSaveInstanceState(Bundle). Note: Otherwise it is
     *            null.
     * @see Activity#onSaveInstanceState(Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initBoxPreferences();
        load();
    }

    /**
     * Must run after initBoxPreferences, because super.init() is the first step here and the
     * preferences have to be set before it.
     */
    private void load()
    {
        super.init();
        appView.clearCache(true);
        // Only a system WebView exposes WebSettings, so zoom controls are enabled only for that
        // engine and skipped for any other view.
        if (appView.getView() instanceof WebView) {
            WebSettings webSettings = ((WebView) appView.getView()).getSettings();
            webSettings.setBuiltInZoomControls(true);
        }
        // url加载
        Bundle extras = getIntent().getExtras();
        // No extras means no page is loaded. A "URL" key takes priority over "DATA" when both are
        // present.
        if (extras != null) {
            if (extras.containsKey("URL")) {
                String url = extras.getString("URL");
                loadUrl(url);
            }
            else if (extras.containsKey("DATA")) {
                extras.getString("DATA");
            }
        }// extras!=null if end
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    public void showToast(String str)
    {
        // Shown with LENGTH_LONG. The toast is tied to this activity's context.
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    public void showToast(int resId)
    {
        // Resolves the string resource first, so resId must name a text resource or getText
        // throws.
        Toast.makeText(this, getResources().getText(resId), Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the dialog it has already shown, so the caller can dismiss it later.
     */
    public AlertDialog showDialog(String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.create();
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Every message, "onPageFinished" included, is passed on to the parent unchanged.
     */
    @Override
    public Object onMessage(String id, Object data)
    {
        if ("onPageFinished".equals(id)) {
        }
        return super.onMessage(id, data);
    }

    /**
     * Empty override, so nothing happens here when a page finishes loading.
     */
    @Override
    public void loadPageFinish(String url)
    {
        ;
    }

    /**
     * Writes into the inherited preferences before init() reads them.
     */
    private void initBoxPreferences()
    {
        preferences.set("backgroundColor", 0xFFFFFFFF);
        preferences.set("splashscreen", "splash_white");
        // When the Crosswalk feature is on, no "webView" preference is written and the engine
        // choice is left to the parent's default.
        if (!Feature.FEATURE_CROSSWALK) {
            preferences.set("webView", SystemWebViewEngine.class.getCanonicalName());
        }
        preferences.set("FadeSplashScreen", BoxApplication.FADE_SPLASH_SCREEN);
    }
}
