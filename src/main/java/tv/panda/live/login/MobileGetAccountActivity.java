/*
 * Shows the account-recovery web page. initWebView loads a fixed page with version and platform
 * query parameters into a WebView that stays hidden behind a loading view. PageWebViewClient
 * reports back through the PageCallback methods: onPageError marks hasError and shows the error
 * view, and onPageFinished hides the loading view and asks the handler to reveal the WebView 200
 * ms later. Tapping the error view clears hasError and reloads, restoring the loading state.
 */
package tv.panda.live.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;

import tv.panda.live.util.ActivityUtils;
import tv.panda.live.util.DeviceInfoUtil;
import tv.panda.live.view.BaseActivity;
import android.webkit.WebView;
import tv.panda.live.webview.client.PageCallback;
import tv.panda.live.webview.client.PageWebViewClient;

import android.webkit.WebChromeClient;

public class MobileGetAccountActivity extends BaseActivity implements PageCallback {

    WebView webView;
    View errorView;
    View loadingView;
    boolean hasError = false;
    /**
     * Message 257 is the only one handled: it makes the WebView visible once the delay set in
     * delayShowWebView has passed.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // 延时显示 WebView
                case 257:
                    if(webView != null){
                        webView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @Override
    public boolean isChangeToolbarBackEvent() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_liblogin_activity_mobile_get_account);

        initWebView();
    }

    public String getAccountUrl(){
        String version = DeviceInfoUtil.getVersion(getApplicationContext());
        String plat = DeviceInfoUtil.getPlatformName();

        String url= "https://m.livesite.example/password_reset?__version="+version+"&__plat="+plat;
        return url;
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.get_account_native_web_view);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PageWebViewClient(this));
        // LOAD_NO_CACHE fetches the page from the network on each load instead of from the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        hasError = false;
        webView.setVisibility(View.GONE);
        webView.loadUrl(getAccountUrl());

        loadingView = findViewById(R.id.layout_get_account_loading);
        loadingView.setVisibility(View.VISIBLE);
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            // Toolbar back reports RESULT_CANCELED to the caller and runs ActivityUtils.beforeExit
            // before finishing.
            toolbar.setNavigationOnClickListener(v -> {
                Intent sendIntent = new Intent();
                setResult(RESULT_CANCELED, sendIntent);
                ActivityUtils.beforeExit(this);
                finish();
            });
        }
        // 错误显示view
        errorView = findViewById(R.id.layout_get_account_loading_error);
        errorView.setOnClickListener(v -> {
            hasError = false;
            webView.reload();
            webView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics library records this page's sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if(handler != null){
            // Drops any pending 257 message so the delayed show does not touch the WebView after
            // destroy.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
    private void delayShowWebView(){
        if(handler != null){
            Message msg = new Message();
            msg.what = 257;
            handler.sendMessageDelayed(msg,200);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageError(String url) {
        errorView.setVisibility(View.VISIBLE);
        hasError = true;
    }

    @Override
    public void onPageFinished(String url) {
        // After a failed load the error view stays visible, yet the WebView is still revealed and
        // the loading view hidden.
        if(!hasError){
            errorView.setVisibility(View.GONE);
        }

        delayShowWebView();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldInterceptUrl(String url) {
        return false;
    }
}
