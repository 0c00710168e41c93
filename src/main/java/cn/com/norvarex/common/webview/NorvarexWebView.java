package cn.com.norvarex.common.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The SDK's web view: scripts and DOM storage on, links open inside it.
 */
public class NorvarexWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public NorvarexWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient());
    }
}
