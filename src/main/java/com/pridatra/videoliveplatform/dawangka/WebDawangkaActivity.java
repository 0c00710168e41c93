/*
 * Loads a link in a WebView that has DOM storage and a database directory in the app's private
 * storage. A JS interface and a ShakeDetector are attached only when the link matches one of two
 * domain checks. When tcMobileBingSucc is called, the success flag and the time of the call are
 * written to default preferences. DawangkaChecks later reads that stored flag.
 */
package com.pridatra.videoliveplatform.dawangka;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.config.DawangkaKeys;

import tv.panda.network.DomainConfig;
import tv.panda.safewebview.jsInterface.InjdectJs;
import tv.panda.safewebview.webview.callback.WebViewClientImpl;
import tv.panda.uikit.activity.SimpleWebUrlActivity;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.utils.ShakeDetector;

/**
 * Activity类，用于绑定大王卡Url等
 */

public class WebDawangkaActivity extends WebDetailActivity {

    @Override
    protected void initWebView() {
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        setTitle(title);
        initStubViews(getWindow().getDecorView().findViewById(android.R.id.content));
        webView = (WebView) findViewById(R.id.webview);
        // The view starts invisible, and this method does not show it again.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebChromeClient(new SimpleWebUrlActivity.FileUploadChromeClient());
        webView.setWebViewClient(new WebViewClientImpl(this));
        WebSettings settings = webView.getSettings();
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        String dbDir = appContext.getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(dbDir);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Both domain checks do the same setup; a link matching both injects twice, and the second
        // ShakeDetector replaces the first. A failure is only printed, and loading still goes on.
        if (DomainConfig.isTalmeTroDomain(link)) {
            try {
                InjdectJs.injectInterfaces(webView, this);
                webViewHelper = new ShakeDetector(appContext, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (DomainConfig.isDawangkaDomain(link)) {
            try {
                InjdectJs.injectInterfaces(webView, this);
                webViewHelper = new ShakeDetector(appContext, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An invalid link shows the load-failed state instead of loading anything.
        if (isValidUrl(link)) {
            webView.loadUrl(link);
        } else {
            showWebviewErrorLoadFailed();
        }
    }

    @Override
    public void tcMobileBingSucc(boolean success) {
        // shouldWarnMobileData reads the same status key; the timestamp is stored under its own
        // key.
        PreferenceUtils2.putDefaultBoolean(appContext, DawangkaKeys.statusKey, success);
        PreferenceUtils2.putDefaultLong(appContext, DawangkaKeys.timeKey, System.currentTimeMillis());
    }

}
