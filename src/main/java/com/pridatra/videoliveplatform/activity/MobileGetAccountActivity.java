/*
 * Shows the account recovery web page, keeping the web view hidden until loading ends.
 * onPageFinished hides the content view and keeps the empty view if showWebviewError set
 * loadFailed. It also posts message 0x101 with a 200 ms delay, and the handler then makes the web
 * view visible. Tapping the empty view calls onRetry, which clears the flag, reloads and hides the
 * web view again.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;

import com.pridatra.videolivecore.net.UrlBuilder;
import com.pridatra.videolivecore.view.webview.NativeWebChromeClient;
import com.pridatra.videolivecore.view.webview.NativeWebView;
import com.pridatra.videolivecore.view.webview.client.NativeWebViewClient;
import com.pridatra.videolivecore.view.webview.client.WebViewCallback;
import com.pridatra.videoliveplatform.R;

/**
 * 找回账号 activity
 * 
 */
public class MobileGetAccountActivity extends BaseNoFragmentActivity implements WebViewCallback {
    NativeWebView webView;
    
    private boolean loadFailed = false;
    
    /**
     * Created on the thread that builds the activity, so handleMessage runs there, and it acts
     * only on 0x101.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0x101:
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }
                break;

            default:
                super.handleMessage(msg);
                break;
            }
        }
    };

    private void initWebView() {
        // bind Stub views
        initStubViews(getWindow().getDecorView().findViewById(android.R.id.content));

        // toolbar back navigation
        setToolbarNavigationIcon(2130837681);
        // Replaces the onBackPressed listener set just above, so back navigation returns result
        // 257 and finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(257, intent);
                MobileGetAccountActivity.this.finish();
            }
        });
        
        webView = (NativeWebView) findViewById(R.id.webview);
        webView.setWebChromeClient(new NativeWebChromeClient());
        webView.setWebViewClient(new NativeWebViewClient(this));
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // hide until the page has loaded
        loadFailed = false;
        webView.setVisibility(View.GONE);
        webView.loadUrl(UrlBuilder.getAccountUrl());
    }

    @Override
    protected void onRetry() {
        loadFailed = false;
        webView.reload();
        webView.setVisibility(View.GONE);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initWebView, which looks up the toolbar and the web view
        // in it.
        setContentView(2130903078);
        initWebView();
    }

    @Override
    public void onPageFinished(String url) {
        // After a failure the empty view stays, and only a retry clears the flag again.
        if (!loadFailed) {
            hideEmptyView();
        }
        hideContentView();
        scheduleShowWebView();
    }

    @Override
    public boolean onProceedSslError(String url) {
        return false;
    }
    
    private void scheduleShowWebView() {
        if (this.delayHandler != null) {
            Message msg = new Message();
            msg.what = 0x101;
            this.delayHandler.sendMessageDelayed(msg, 200);
        }
    }
    
    @Override
    public void showWebviewError(String description) {
        // The flag is set so that the onPageFinished following the error leaves the empty view
        // showing.
        hideAllStateViews();
        showEmptyView();
        loadFailed = true; 
    }
}
