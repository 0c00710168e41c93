/*
 * Builds a full-screen disclaimer page in code. A thin progress bar sits on top and a WebView
 * fills the space below it, both inside a white RelativeLayout passed to addContentView.
 * ProgressChromeClient reads the package-visible progressBar field to show load progress, and
 * DisclaimerWebViewClient receives the page events. Every callback other than onCreate only
 * forwards to BaseAuthActivity.
 */
package com.unicom.xiaowo.login.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.unicom.xiaowo.login.core.ResourceUtil;
import com.unicom.xiaowo.login.display.DensityUtil2;

/**
 * 免责声明页面
 */
public final class DisclaimerActivity extends BaseAuthActivity {

    /**
     * Holds the context passed into onCreate. Every view here is built and every resource inflated
     * through this context, not through the activity itself.
     */
    private Context context;

    private WebView webView;
    /**
     * Package-visible so that ProgressChromeClient can update it and hide it.
     */
    ProgressBar progressBar;

    @Override
    public final void onCreate(Context context, Bundle savedInstanceState) {
        super.onCreate(context, savedInstanceState);
        this.context = context;

        RelativeLayout layout = new RelativeLayout(this.context);
        // The root fills its parent and is pinned to the parent's top-left corner.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.setLayoutParams(params);
        // Fully opaque white background, alpha 0xff.
        layout.setBackgroundColor(Color.argb(0xff, 0xff, 0xff, 0xff));

        // Inflated from a named layout resource; the cast assumes that layout's root is a
        // ProgressBar.
        progressBar = (ProgressBar) ResourceUtil.inflateLayout(this.context, "unicomsdk_progressbar");
        // The bar is 3 dp tall, converted to pixels for the screen density.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil2.dp2px(3.0F));
        progressBar.setLayoutParams(params);
        // Id 1 is the anchor used by the WebView's BELOW rule further down, so the two values must
        // match or the page will overlap the bar.
        progressBar.setId(1);
        layout.addView(progressBar);

        webView = new WebView(this.context);
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, 1);
        webView.setLayoutParams(params);
        layout.addView(webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8"); // 设置默认编码
        webSettings.setCacheMode(2); // 不使用缓存
        webSettings.setJavaScriptEnabled(true); // 启用js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 弹窗
        webSettings.setUseWideViewPort(true); // 设置自适应

        webSettings.setLoadWithOverviewMode(true); // 设置加载进来的页面自适应手机屏幕
        webSettings.setSupportZoom(true); // 启用缩放
        // Single-column layout reflows the page content to the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 设置进度条
        webView.setWebChromeClient(new ProgressChromeClient(this));

        // 设置 WebViewClient
        webView.setWebViewClient(new DisclaimerWebViewClient(this));

        addContentView(layout);

        this.hideAgreement(false);

        String url = "https://auth.example/authz/resource/html/disclaimer.html?fromsdk=true";
        // Loading starts only after both clients are attached, so the first progress and page
        // events reach them.
        webView.loadUrl(url);
    }

    @Override
    public final void onStart(Context context) {
        super.onStart(context);
    }

    @Override
    public final void onResume(Context context) {
        super.onResume(context);
    }

    @Override
    public final void onPause(Context context) {
        super.onPause(context);
    }

    @Override
    public final void onStop(Context context) {
        super.onStop(context);
    }

    @Override
    public final void onDestroy(Context context) {
        super.onDestroy(context);
    }

    @Override
    public final void onNewIntent(Context context, Intent intent) {
        super.onNewIntent(context, intent);
    }

    @Override
    public final boolean onKeyDown(Context context, int keyCode, KeyEvent event) {
        return super.onKeyDown(context, keyCode, event);
    }

    @Override
    public final boolean onTouchEvent(Context context, MotionEvent event) {
        return super.onTouchEvent(context, event);
    }

    @Override
    public final boolean onKeyLongPress(Context context, int keyCode, KeyEvent event) {
        return super.onKeyLongPress(context, keyCode, event);
    }

    @Override
    public final boolean onKeyUp(Context context, int keyCode, KeyEvent event) {
        return super.onKeyUp(context, keyCode, event);
    }

    @Override
    public final boolean onBackPressed(Context context) {
        return super.onBackPressed(context);
    }

    @Override
    public final boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        return super.onActivityResult(context, requestCode, resultCode, data);
    }
}
