/*
 * Shows one web page, named by intent extras, in a WebView, and serves as the native side of a
 * JavaScript bridge for that page. onCreate reads the link and title and registers a broadcast
 * receiver. initWebView then sets up the views, hybrid session, clients and settings, and loads
 * the URL. Page callbacks switch the error view, the loading views and WebView visibility, and
 * they share the loadFailed flag. Bridge calls are checked against the domain of the current page
 * before they reach account, download or share services, and results go back to the page as loaded
 * javascript: URLs. File-chooser requests wait in callback fields until onActivityResult answers
 * them.
 */
package tv.panda.uikit.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.attest.AttestCallback;
import com.attest.AttestManager;
import com.pridatra.share.sharedialog.ShareDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import tv.panda.game.GameCenterDownloader;
import tv.panda.hybrid.sdk.HybridEngine;
import tv.panda.hybrid.sdk.HybridSession;
import tv.panda.hybrid.sdk.HybridWebViewClient;
import tv.panda.network.DomainConfig;
import tv.panda.safewebview.jsInterface.InjdectJs;
import tv.panda.safewebview.jsInterface.ShareResultScripts;
import tv.panda.safewebview.jsInterface.WebJsBridge;
import tv.panda.safewebview.lib.ChromeClient;
import tv.panda.safewebview.webview.NativeWebView;
import tv.panda.safewebview.webview.callback.WebViewCallback;
import tv.panda.statistic.StatisticReporter;
import tv.panda.statistic.StatisticService;
import tv.panda.uikit.R;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.uikit.alipay.AlipayVerifyHelper;
import tv.panda.uikit.views.popupwindow.CameraAlbumPopWindow;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.EventBusHelper;
import tv.panda.utils.IntentUtils;
import tv.panda.utils.ShakeDetector;
import tv.panda.utils.event.ThirdPartyShareEvent;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.callback.RequestCallback;
import tv.panda.videoliveplatform.model.ErrorInfo;

/**
 * One activity plays every role here: WebView callback, pull-to-refresh listener, JS bridge,
 * certification callback and shake listener. Many bridge methods have empty bodies and do nothing
 * unless a subclass overrides them.
 */
public class SimpleWebUrlActivity extends BaseNoFragmentActivity implements WebViewCallback,
        OnRefreshListener, WebJsBridge, AttestCallback, ShakeDetector.OnShakeListener {

    protected WebView webView;

    private ShareDialog shareDialog;

    /**
     * Starts empty, but readIntentExtras can set it to null when the extra is missing.
     * TextUtils.isEmpty treats both cases alike, so the page's own title is then used.
     */
    protected String title = "";

    /**
     * readIntentExtras can set this to null. checkParams finishes the activity for null or empty,
     * so every later use runs with a non-empty link.
     */
    protected String link = "";

    protected View closeButton;

    /**
     * The three error methods set this flag, and only onRefresh() clears it. While it is true,
     * onPageFinished and loadComplete leave the error view on screen.
     */
    protected boolean loadFailed = false;

    /**
     * Read from the "download_apk" extra, with true as the default. In this class it is read only
     * through isDownloadApk.
     */
    protected boolean downloadApk = true;

    /**
     * When true, the system back key moves back through WebView history before it closes the
     * activity. It has no effect on the toolbar back button.
     */
    protected boolean useBackToHistory = false;

    /**
     * Set only when checkParams passes. onDestroy unregisters it only when non-null, which covers
     * an activity that finished early.
     */
    protected BroadcastReceiver loginReceiver = null;

    /**
     * Created only for links that pass the four DomainConfig checks in initWebView. For any other
     * link it stays null, and onResume and onPause skip starting and stopping it.
     */
    protected ShakeDetector webViewHelper;

    /**
     * Pending chooser callback on API 21 and above, tied to request code 100. onActivityResult
     * answers it and sets it back to null.
     */
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * Pending single-file callback below API 21, tied to request code 1.
     */
    private ValueCallback<Uri> uploadMessage;

    /**
     * Copied from the dialog when it is dismissed. INVALIDATE means no share result is expected.
     * Each result handler resets it after sending a script, so a result reaches the page at most
     * once.
     */
    public ShareDialog.SHARE_CHANNEL shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;

    /**
     * Built from the link in initWebView. matchEntry decides whether the page is shown at once
     * with the loading circle or kept hidden until it finishes.
     */
    protected HybridSession hybridSession;

    /**
     * Milliseconds since the epoch, and zero until a load starts. getSpeedDotInfo passes both
     * values on.
     */
    protected long loadStartTime = 0;
    protected long loadFinishTime = 0;
    /**
     * Must be set before initWebView runs. true gives LOAD_DEFAULT and false gives LOAD_NO_CACHE.
     */
    protected boolean cacheEnabled = true;//是否开启了webview 缓存

    protected SmartRefreshLayout swipeRefreshLayout;//下拉刷新
    /**
     * Set by enablePullDownRefresh. Value 2 asks the page to refresh itself through JS; any other
     * value, including the default 0, reloads the WebView.
     */
    protected int refreshType;

    /**
     * Kept so onActivityResult can forward camera and album results to it. Its own callbacks clear
     * it.
     */
    private CameraAlbumPopWindow popupChooser;

    /**
     * Answers share results only for the two channels it checks and sends the matching script to
     * the page. Other channels are left to onEventMainThread. A cancel sends the same failure
     * script as an error.
     */
    private RequestCallback shareListener = new RequestCallback() {
        @Override
        public void onComplete(Object result) {
            if (shareChannel == ShareDialog.SHARE_CHANNEL.QQ_FRIEND) {
                onSuccess(ShareResultScripts.buildQqFriendSuccess());
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
            } else if (shareChannel == ShareDialog.SHARE_CHANNEL.QQ_ZONE) {
                onSuccess(ShareResultScripts.buildQqZoneSuccess());
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
            }
        }

        @Override
        public void onError(ErrorInfo uiError) {
            if (shareChannel == ShareDialog.SHARE_CHANNEL.QQ_FRIEND) {
                onSuccess(ShareResultScripts.buildQqFriendFail());
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
            } else if (shareChannel == ShareDialog.SHARE_CHANNEL.QQ_ZONE) {
                onSuccess(ShareResultScripts.buildQqZoneFail());
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
            }
        }

        @Override
        public void onCancel() {
            if (shareChannel == ShareDialog.SHARE_CHANNEL.QQ_FRIEND) {
                onSuccess(ShareResultScripts.buildQqFriendFail());
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
            } else if (shareChannel == ShareDialog.SHARE_CHANNEL.QQ_ZONE) {
                onSuccess(ShareResultScripts.buildQqZoneFail());
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Swipe-back is set before super.onCreate. readIntentExtras may turn it off again through
        // the "disable_swipe" extra.
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);

        // Registered so onEventMainThread receives share results. It is unregistered first thing
        // in onDestroy.
        EventBusHelper.register(this);

        setContentView(getLayoutResId());

        boolean dataOk = checkParams();

        // When the link is missing the activity finishes without a receiver or WebView, so webView
        // stays null.
        if (dataOk) {
            registerLoginReceiver();

            initWebView();
        }
    }

    /**
     * Subclasses may override this hook. The layout must hold R.id.webview, and also
     * R.id.layout_load_circle_progress whenever the loading circle is shown; swipe_layout is
     * optional.
     */
    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.activity_web_url;
    }

    /**
     * 返回是否继续执行，如果为false，直接finish
     */
    protected boolean checkParams() {
        // Returns true only when a non-empty link was read from the intent.
        readIntentExtras();
        if (TextUtils.isEmpty(this.link)) {
            this.finish();
            return false;
        }
        return true;
    }

    private void readIntentExtras() {
        final Intent intent = this.getIntent();
        if (intent != null) {
            // Any exception while reading extras is swallowed. Fields assigned before the failure
            // keep their new values and the rest keep their defaults.
            try {
                this.title = intent.getStringExtra("title");
                this.link = intent.getStringExtra("link");
                this.useBackToHistory = intent.getBooleanExtra("use_back_to_history", false);
                boolean bDisableswipe = intent.getBooleanExtra("disable_swipe", false);
                if (bDisableswipe)
                    this.disableSwipeBack2();
                downloadApk = getIntent().getBooleanExtra("download_apk", true);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    protected Toolbar setToolbarNavigationIcon(final int resId) {
        if (this.toolbar != null && this.toolbar.findViewById(R.id.toolbar_close) != null) {
            closeButton = this.toolbar.findViewById(R.id.toolbar_close);
            if (closeButton != null) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close button reacts only while visible. doUpdateVisitedHistory keeps
                        // it INVISIBLE until the WebView has back history.
                        if (closeButton.getVisibility() == View.VISIBLE) {
                            finish();
                        }
                    }
                });
            }
            this.toolbar.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes back in the WebView only when there is history and the close button is
                    // showing; in every other case it finishes. Example: on the first page
                    // canGoBack is false, so back closes the activity.
                    if (webView.canGoBack()) { // 是否能够回退
                        if (closeButton != null && closeButton.getVisibility() == View.VISIBLE) {
                            webView.goBack();
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            });
            return this.toolbar;
        } else {
            super.setToolbarNavigationIcon(resId);
        }

        return this.toolbar;
    }

    protected void initWebView() {
        // Toolbar, title and stub views are set before the WebView is looked up. The hybrid
        // session must exist before either loadUrl or onRefresh uses it.
        setToolbarNavigationIcon(R.drawable.btn_title_back);

        setTitle(this.title);

        initStubViews(this.getWindow().getDecorView().findViewById(android.R.id.content));

        webView = (WebView) findViewById(R.id.webview);

        webView.setWebChromeClient(new FileUploadChromeClient());

        //下拉刷新
        swipeRefreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this);
            // Pull-to-refresh stays off until the page calls enablePullDownRefresh(true, type).
            swipeRefreshLayout.setEnableRefresh(false);
        }

        // The session is created from the link as read from the intent, before getLink() can
        // replace it.
        hybridSession = HybridEngine.getInstance().createSession(link);
        webView.setWebViewClient(new HybridWebViewClient(this, hybridSession) {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // Makes the close button visible exactly when the WebView can go back, so a close
                // button appears next to back after the first navigation inside the page.
                if (webView != null && webView.canGoBack()) {
                    if (closeButton != null) {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (closeButton != null) {
                        closeButton.setVisibility(View.INVISIBLE);
                    }
                }
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title is used only when the intent gave no title. A page title equal to
                // the link, ignoring case, is replaced by an empty title. onReceivedTitle applies
                // the same rule.
                if (!TextUtils.isEmpty(SimpleWebUrlActivity.this.title)) {
                    return;
                }
                if (link != null && !link.equalsIgnoreCase(view.getTitle())) {
                    setTitle(view.getTitle());
                } else {
                    setTitle("");
                }

            }
        });

        //添加下载监听
        webView.setDownloadListener(GameCenterDownloader.getInstance(getApplicationContext()));

        WebSettings settings = webView.getSettings();
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // The database path is the app-private "database" directory; mode 0 is
        // Context.MODE_PRIVATE.
        String dbPath = appContext.getDir("database", 0).getPath();
        settings.setDatabasePath(dbPath);

        if (cacheEnabled) {
            //webview default caching
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        // The bridge and the shake detector are attached only when the starting link passes one of
        // the four DomainConfig checks. A failure here is swallowed and leaves webViewHelper null.
        if (DomainConfig.isTalmeTroDomain(link) ||
                DomainConfig.isDawangkaDomain(link) ||
                DomainConfig.isWangSu(link) ||
                DomainConfig.isOpen(link)) {
            try {
                InjdectJs.injectInterfaces(webView, this);

                webViewHelper = new ShakeDetector(appContext, this);
            } catch (Exception e) {
                // ignore
            }
        }

        // Validation uses the intent link. The value that getLink() returns is then matched and
        // loaded without being checked again.
        if (isValidUrl(link)) {
            link = getLink();
            boolean match = hybridSession.matchEntry(link);
            // A matching entry shows the WebView at once with the loading circle on top. Otherwise
            // the WebView stays invisible until onPageFinished or loadComplete shows it.
            if (match) {
                hideLoadingView();
                webView.setVisibility(View.VISIBLE);
                // 如果匹配本地缓存，需要显示loading
                showLoadingCircle();
            } else {
                webView.setVisibility(View.INVISIBLE);
            }
            // Recorded just before loadUrl, so the start time includes the whole load.
            loadStartTime = System.currentTimeMillis();
            webView.loadUrl(link);
        } else {
            showWebviewErrorLoadFailed();
        }

    }

    protected View loadingCircleView;
    /**
     * Looks the view up once and caches it. hideLoadingCircle does nothing before this has run.
     */
    protected void showLoadingCircle() {
        if(loadingCircleView == null) {
            loadingCircleView = findViewById(R.id.layout_load_circle_progress);
        }
        loadingCircleView.setVisibility(View.VISIBLE);
    }

    protected void hideLoadingCircle() {
        if(loadingCircleView != null && loadingCircleView.getVisibility() == View.VISIBLE) {
            loadingCircleView.setVisibility(View.GONE);
        }
    }


    /**
     * Extend it to add more valid url patterns
     */
    protected boolean isValidUrl(String url) {
        final String regex = "^(https?|ftp)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        Pattern urlPattern = Pattern.compile(regex);
        return urlPattern.matcher(url).matches();
    }

    protected boolean isDownloadApk() {
        return downloadApk;
    }

    protected void registerLoginReceiver() {
        // Only the login action does anything: it calls the page's _pandaclientOnLogin.
        // Connectivity and logout broadcasts are received but ignored.
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                switch (action) {
                    case "android.net.conn.CONNECTIVITY_CHANGE":
                        break;
                    case "com.pridatra.videoliveplatform.action.LOGIN":
                        logService.debug("BroadcastReceiver", "BROADCAST_LOGIN");
                        if (webView != null) {
                            webView.loadUrl("javascript:window._pandaclientOnLogin()");
                        }
                        break;
                    case "com.pridatra.videoliveplatform.action.LOGOUT":
                        break;
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
        filter.addAction("com.pridatra.videoliveplatform.action.LOGOUT");
        this.registerReceiver(loginReceiver, filter);
    }

    /**
     * Reads the WebView cookie for the URL and passes it to the account service. Only its length
     * is logged, and any failure is logged rather than thrown.
     */
    protected void syncCookie(Context context, String url) {
        try {
            logService.debug("Nat: webView.syncCookie.url", url);
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            String retCookie = cookieManager.getCookie(url);
            if (retCookie != null) {
                logService.debug("Nat: webView.syncCookieOutter.oldCookie", "length=" + retCookie.length());
                accountService.setCookie(url, retCookie);
            }
        } catch (Exception e) {
            logService.error("Nat: webView.syncCookie failed", e.toString());
        }
    }

    public void setUseBackToHistory(boolean useBackToHistory) {
        this.useBackToHistory = useBackToHistory;
    }

    public boolean isUseBackToHistory() {
        return useBackToHistory;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webViewHelper != null) {
            webViewHelper.startListening();
        }

        if (webView != null) {
            // The JS guard calls appear only when the page defines that callback, so other pages
            // are not affected. onPause calls disappear the same way.
            webView.loadUrl("javascript:if(talmetroClientCallback && talmetroClientCallback.appear)talmetroClientCallback.appear();");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webViewHelper != null) {
            webViewHelper.stopListening();
        }

        if (webView != null) {
            webView.loadUrl("javascript:if(talmetroClientCallback && talmetroClientCallback.disappear)talmetroClientCallback.disappear();");
        }

        // Clears any touch interception the page asked for, so it does not carry over once the
        // activity is in the background.
        setInterceptTouchEvent(false);
    }

    @Override
    protected void onDestroy() {

        EventBusHelper.unregister(this);

        if (loginReceiver != null) {
            // Unregistered and nulled before the WebView is torn down, so a late login broadcast
            // cannot call into a destroyed WebView.
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }

        webViewClearContent();

        super.onDestroy();
    }

    public void webViewClearContent() {
        if (webView == null) {
            return;
        }
        // The WebView is taken out of its parent before stopLoading and destroy. Each later step
        // sits in one try block, and any exception ends the rest of the teardown quietly.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        try {
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The popup chooser sees every result first, whichever request code it carries.
        if (popupChooser != null) {
            popupChooser.onActivityResult(requestCode, resultCode, data);
        }

        // API 21 and above decode the result with FileChooserParams.parseResult for request 100.
        // Older versions take one Uri for request 1, or null when the user cancels or there is no
        // data, and the pending callback is always answered.
        if (Build.VERSION.SDK_INT >= 21) {
            if (requestCode == 100 && filePathCallback != null) {
                filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                filePathCallback = null;
            }
        } else {
            if (requestCode == 1) {
                if (null == this.uploadMessage) {
                    return;
                }
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                this.uploadMessage.onReceiveValue(result);
                this.uploadMessage = null;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Returning false lets the WebView load every URL itself.
        return false;
    }

    @Override
    public void showWebviewError(String failingUrl) {
        // Any error hides both loading views, shows the error view and hides the WebView.
        // loadFailed keeps the error view up past a later onPageFinished.
        hideLoadingCircle();
        hideAllStateViews();
        showErrorView();
        webView.setVisibility(View.INVISIBLE);
        loadFailed = true;
    }

    public void showWebviewSSLErrorLoadFailed () {
        hideLoadingCircle();
        hideAllStateViews();
        showErrorMessage(R.string.panda_error_ssl_failed);
        webView.setVisibility(View.INVISIBLE);
        loadFailed = true;
    }

    public void showWebviewErrorLoadFailed() {
        hideLoadingCircle();
        hideAllStateViews();
        showErrorMessage(R.string.panda_error_load_failed);
        webView.setVisibility(View.INVISIBLE);
        loadFailed = true;
    }

    @Override
    public void onPageStarted(String url) {
    }

    @Override
    public void onPageFinished(String url) {
        // Sets the finish time for the speed report, and finishes the refresh spinner if a pull
        // started this load.
        loadFinishTime = System.currentTimeMillis();
        if (!loadFailed) {
            hideErrorView();
        }
        hideLoadingView();
        hideLoadingCircle();
        webView.setVisibility(View.VISIBLE);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.finishRefresh();
        }
    }

    @Override
    public boolean onProceedSslError(String failingUrl) {
        // Shows the SSL error state, then returns false to the WebView client.
        showWebviewSSLErrorLoadFailed();
        return false;
    }

    @Override
    protected void onRefresh() {
        // Cleared first, so the onPageFinished that follows this reload hides the error view
        // again.
        loadFailed = false;
        if (isValidUrl(link)) {
            // Repeats the visibility choice made in initWebView, but reloads the current page
            // instead of loading the link again.
            boolean match = hybridSession.matchEntry(link);
            if (match) {
                hideLoadingView();
                webView.setVisibility(View.VISIBLE);
                showLoadingCircle();
            } else {
                webView.setVisibility(View.INVISIBLE);
            }
            webView.reload();
        } else {
            showWebviewErrorLoadFailed();
        }
    }

    protected boolean isPandaDomain() {
        // The narrowest gate: it uses only the first DomainConfig check, applied to the page now
        // shown rather than to the starting link.
        return DomainConfig.isTalmeTroDomain(webView.getUrl());
    }

    private boolean isBridgeDomain() {
        // The wider gate: any of the four DomainConfig checks on the current URL. It returns false
        // when the WebView or its URL is null.
        String url = webView != null ? webView.getUrl() : null;
        return url != null && (DomainConfig.isTalmeTroDomain(url) ||
                DomainConfig.isDawangkaDomain(url) ||
                DomainConfig.isWangSu(url) ||
                DomainConfig.isOpen(url));
    }

    @Override
    public void registerSucc(String userInfo) {

    }

    @Override
    public void intoLoginView() {

    }

    @Override
    public void intoLiveHouseView(String roomid) {

    }

    @Override
    public void intoLiveHouseView(String roomid, String past_live_key) {

    }

    @Override
    public void intoLiveHouseViewEx(String roomid, String past_live_key, String roomType) {

    }

    @Override
    public void intoLiveClassifyView(String channelid, String name) {

    }

    @Override
    public void intoMyInfoMationView() {

    }

    public String getThirdLoginSource(){
        return "";
    }

    @Override
    public void tcMobileBingSucc(boolean isLogin) {

    }

    @Override
    public void intoMyTaskView() {

    }

    @Override
    public void intoScanQRcodeView() {

    }

    @Override
    public void intoChargeView() {

    }

    @Override
    public void alertChargeView() {

    }

    @Override
    public void loadComplete() {
        // Same view changes as onPageFinished, without recording the time or finishing the refresh
        // spinner.
        if (!loadFailed) {
            hideErrorView();
        }
        hideLoadingView();
        hideLoadingCircle();
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void PopupShareView(String title, String imageUrl, String navigateUrl) {
        // At most one dialog is open at a time: a second call while one is showing does nothing.
        if (isPandaDomain() && shareDialog == null) {
            shareDialog = new ShareDialog(this, R.style.simple_bubble_message_dialog, pandaApp);

            shareDialog.setShareText(title);
            shareDialog.setImageUrl(imageUrl);
            shareDialog.setShareUrl(navigateUrl);
            shareDialog.setShareListener(shareListener);

            shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The chosen channel is saved on dismiss so the later result, whether from the
                    // listener or from onEventMainThread, can be matched to it.
                    shareChannel = shareDialog.shareChannel;
                    shareDialog = null;

                }
            });

            // The dialog window is placed at the top left, sized to the activity's visible display
            // frame and opened without animation.
            Window win = shareDialog.getWindow();
            win.setGravity(Gravity.LEFT | Gravity.TOP);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            WindowManager.LayoutParams originParams = win.getAttributes();
            params.copyFrom(originParams);
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            params.width = frame.width();
            params.height = frame.height();
            win.setAttributes(params);
            win.setWindowAnimations(0);

            shareDialog.show();
        }
    }

    @Override
    public void close() {
        // Switches to portrait when in landscape, then finishes. Calls from other domains are
        // ignored.
        if (isPandaDomain()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            this.finish();
        }
    }

    @Override
    public void updateBamboo() {
        accountService.updateBamboo();
    }

    @Override
    public void updateMaobi() {
        accountService.updateMaobi();
    }

    @Override
    public void newWebView(String url) {
        if (isPandaDomain()) {
            // Always starts this class, not a subclass, and passes only the link. The page title
            // will therefore be taken from the page.
            Intent intent = new Intent(this, SimpleWebUrlActivity.class);
            intent.putExtra("link", url);
            startActivity(intent);
        }
    }

    @Override
    public void clearHistory() {
        if (webView != null && closeButton != null) {
            // After clearing, canGoBack is read again so the close button matches what history is
            // left.
            webView.clearHistory();
            if (webView.canGoBack()) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.INVISIBLE);
            }
        }
    }


    @Override
    public void onShakeEvent() {
        if (webView != null) {
            // Unlike appear and disappear, this calls the page's shake callback without checking
            // that it exists.
            webView.loadUrl("javascript:talmetroClientCallback.shake()");
        }
    }

    @Override
    public void intoRegisterView() {

    }

    @Override
    public void loginSucc(String userInfo) {

    }

    @Override
    public void otherLogin(String loginType) {

    }

    @Override
    public void bindPhoneSuccess(String isLogin) {

    }

    @Override
    public void modifyNicknameSuccess(String nickname) {

    }

    @Override
    public void onPasswordModified() {
        if (isBridgeDomain()) {
            accountService.onPasswordModified();
        }
    }

    @Override
    public void openUrl(String url) {
        if (isPandaDomain()) {
            IntentUtils.openUrlInBrowser(this, url, 0);
        }
    }

    @Override
    public boolean isNetConnected() {
        return NetworkUtil.isNetworkConnected(appContext);
    }

    @Override
    public boolean isWifi() {
        return NetworkUtil.isWifi(appContext);
    }

    @Override
    public String getBamboo() {
        // Returns null when no user is logged in; getMaobi follows the same rule.
        if (accountService.isLogin()) {
            return accountService.getUserInfo().bamboos;
        }
        return null;
    }

    @Override
    public String getMaobi() {
        if (accountService.isLogin()) {
            return accountService.getUserInfo().maobi;
        }
        return null;
    }

    @Override
    public void otherBind(String nickname, String pictureUrl, String loginSource, String code) {

    }

    @Override
    public void deleteAccount() {
        if (isBridgeDomain()) {
            accountService.deleteAccount();
        }
    }

    @Override
    public void setInterceptTouchEvent(boolean isIntercept) {
        // Only NativeWebView supports interception; a plain WebView ignores the request.
        if(webView != null && webView instanceof NativeWebView) {
            ((NativeWebView) webView).setInterceptTouchEvent(isIntercept);
        }
    }

    @Override
    public void onWebViewDot(String common, String exception) {
        StatisticService.getInstance().reportWebViewDot((AppServices) getApplication(), common, exception);
    }

    @Override
    public void openPlayerView(String type) {

    }

    @Override
    public void intoAddressView() {

    }
    @Override
    public void registerMetaInfo(String metaInfo) {

    }
    @Override
    public void setCallbackUrl(String urlInfo) {
        try {
            // Any Throwable from the proxy call is swallowed, so the page never sees a failure.
            com.tm.sdk.proxy.Proxy.setWspxCallbackUrl(this, urlInfo);
        }catch (Throwable e){}
    }

    /**
     * EventBus calls this on the main thread. A message counts only if shareChannel matches its
     * channel; other messages and channels are ignored.
     */
    public void onEventMainThread(ThirdPartyShareEvent event) {
        String message = event.getMessage();
        if (message.equals("THIRD_SENDMESSAGE_WECHAT_OK")) {
            if (shareChannel == ShareDialog.SHARE_CHANNEL.WEICHAT_FRIEND) {
                onSuccess(ShareResultScripts.buildWeichatFriendSuccess());
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
            } else if (shareChannel == ShareDialog.SHARE_CHANNEL.WEICHAT_ZONE) {
                onSuccess(ShareResultScripts.buildWeichatZoneSuccess());
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
            }
        } else if (message.equals("THIRD_SENDMESSAGE_WECHAT_FAILED")) {
            if (shareChannel == ShareDialog.SHARE_CHANNEL.WEICHAT_FRIEND) {
                onSuccess(ShareResultScripts.buildWeichatFriendFail());
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
            } else if (shareChannel == ShareDialog.SHARE_CHANNEL.WEICHAT_ZONE) {
                onSuccess(ShareResultScripts.buildWeichatZoneFail());
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
            }
        } else if (message.equals("THIRD_SENDMESSAGE_WEIBO_OK")) {
            if (shareChannel == ShareDialog.SHARE_CHANNEL.WEIBO) {
                onSuccess(ShareResultScripts.buildWeiboSuccess());
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
            }
        } else if (message.equals("THIRD_SENDMESSAGE_WEIBO_FAILED")) {
            if (shareChannel == ShareDialog.SHARE_CHANNEL.WEIBO) {
                onSuccess(ShareResultScripts.buildWeiboFail());
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
            }
        }
    }

    /**
     * Used for both success and failure scripts: it just loads the given javascript: URL when the
     * WebView exists.
     */
    private void onSuccess(String javascript) {
        if (webView != null) {
            webView.loadUrl(javascript);
        }
    }

    /**
     * onShowFileChooser serves API 21 and above. The openFileChooser overloads keep a single-Uri
     * callback. Each path first tries the camera/album popup, then falls back to a system picker.
     */
    public class FileUploadChromeClient extends ChromeClient {

        protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            if (usePopWindowChooser(uploadMsg, acceptType)) {
                return;
            }

            SimpleWebUrlActivity.this.uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*,video/*");
            SimpleWebUrlActivity.this.startActivityForResult(Intent.createChooser(i, "选择图片"), 1);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Wraps the array callback so the popup, which returns one Uri, can answer it. A null
            // value stays null.
            if (usePopWindowChooser(new ValueCallback<Uri>(){
                @Override
                public void onReceiveValue(Uri value) {
                    filePathCallback.onReceiveValue(value == null ? null : new Uri[] {value});
                }
            },fileChooserParams.getAcceptTypes())) {
                return true;
            }

            // An earlier pending callback is answered with null before it is replaced, so no
            // request is left waiting.
            if (SimpleWebUrlActivity.this.filePathCallback != null) {
                SimpleWebUrlActivity.this.filePathCallback.onReceiveValue(null);
                SimpleWebUrlActivity.this.filePathCallback = null;
            }
            SimpleWebUrlActivity.this.filePathCallback = filePathCallback;

            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException e) {
                // Without a picker activity the field is cleared and false is returned, telling
                // the WebView the chooser was not shown.
                SimpleWebUrlActivity.this.filePathCallback = null;
                return false;
            }
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (usePopWindowChooser(uploadMsg, acceptType)) {
                return;
            }

            SimpleWebUrlActivity.this.uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*,video/*");
            SimpleWebUrlActivity.this.startActivityForResult(Intent.createChooser(i, "选择图片"), 1);
        }

        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // This overload skips the popup and goes straight to the system picker.
            SimpleWebUrlActivity.this.uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*,video/*");
            SimpleWebUrlActivity.this.startActivityForResult(Intent.createChooser(i, "选择图片"), 1);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            if (TextUtils.isEmpty(SimpleWebUrlActivity.this.title)) {
                // Uses the same rule as the client's onPageFinished: a title equal to the link
                // becomes an empty title.
                if (!SimpleWebUrlActivity.this.link.equalsIgnoreCase(title)) {
                    SimpleWebUrlActivity.this.setTitle(title);
                } else {
                    SimpleWebUrlActivity.this.setTitle("");
                }
            }
        }

        private boolean usePopWindowChooser(final ValueCallback<Uri> uploadMsg, String... acceptType) {
            if(acceptType != null && acceptType.length == 1 && "image/*".equals(acceptType[0])) {
                // The callback lives only in this closure, so popup results reach the page through
                // popupChooser.onActivityResult and never through filePathCallback.
                popupChooser = new CameraAlbumPopWindow(SimpleWebUrlActivity.this, new CameraAlbumPopWindow.ImagePickCallback() {
                    @Override
                    public void onSuccess(int type, String path) {
                        try {
                            // If building the file Uri or delivering it fails, the error goes to
                            // onError, which answers the page with null.
                            Uri uri = Uri.fromFile(new File(path));
                            if (uploadMsg != null) {
                                uploadMsg.onReceiveValue(uri);
                            }
                        } catch (Throwable e) {
                            onError(type, e);
                        }
                        popupChooser = null;
                    }

                    @Override
                    public void onError(int type, Throwable e) {
                        if (uploadMsg != null) {
                            uploadMsg.onReceiveValue(null);
                        }
                        popupChooser = null;
                    }
                });
                popupChooser.showCameraAlbumMenu();
                return true;
            }
            return false;
        }

    }

    /**
     * Hook that lets subclasses change the URL loaded after validation.
     */
    protected String getLink() {
        return link;
    }

    @Override
    public void onBackPressed() {
        // useBackToHistory must be true for back to move through WebView history.
        if (webView != null && useBackToHistory && webView.canGoBack()) {
            webView.goBack();
        } else {
            try {
                super.onBackPressed();
            } catch (IllegalStateException e) {
                finish();
            }
        }
    }

    @Override
    public String getSpeedDotInfo() {
        // matchEntry is evaluated again on every call, and the "0" argument is fixed.
        // hybridSession must already exist, so this relies on initWebView having run.
        return SpeedDotReporter.buildSpeedDotInfo(this, "0", hybridSession.matchEntry(link), String.valueOf(accountService.getUserInfo().rid), loadStartTime, loadFinishTime);
    }

    @Override
    public void hideH5LoadingView() {
        hideLoadingCircle();
    }


    @Override
    public void intoCarTeamDetails(String teamid) {

    }

    @Override
    public void startCertification(String token) {
        // Ignored unless the bridge domain check passes. The listener is set before starting so
        // onFinish reaches this activity.
        if (!isBridgeDomain()) {
            return;
        }
        HashMap<String, Object> extParams = new HashMap<>();
        try {
            AttestManager.getInstance().setListener(this);
            AttestManager.getInstance().startCertification(this, token, "YOUR_MERCHANT_ID", extParams);
        } catch (Exception e) {
            Log.e("-------------", "DemoPresenterImpl.doCreditAuthRequest.exception=" + e.toString());
        }
    }

    @Override
    public void onFinish(final boolean isCanceled, final boolean isPassed, final int errorCode) {
        // The listener is cleared first, so the manager stops calling back into this activity.
        AttestManager.getInstance().setListener((AttestCallback) null);
        if (webView != null) {
            // Posted to the main looper so loadUrl runs on the main thread, whatever thread called
            // onFinish. Example: canceled true, passed false, code 0 sends
            // onAttestFinish(true,false,0).
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:talmetroClientCallback.onAttestFinish(" + isCanceled + "," + isPassed + "," + errorCode + ")");
                }
            });
        }
    }

    @Override
    public void updateIdentifyState(String identify) {
        // Changes only the identity field of the cached user info, and only from bridge domains.
        if(accountService != null && isBridgeDomain()) {
            accountService.getUserInfo().identify = identify;
        }
    }

    @Override
    public boolean hasalipays() {
        // True when at least one activity can handle a VIEW intent for that scheme.
        PackageManager pm = getPackageManager();
        Intent it = new Intent().setAction(Intent.ACTION_VIEW);
        it.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = pm.queryIntentActivities(it, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }

    @Override
    public void openAlipaysVerify(String url) {
        if (isBridgeDomain()) {
            AlipayVerifyHelper.openVerify(this, url);
        }
    }

    @Override
    public void verifyCodeResult(String code) {

    }

    @Override
    public void pgcPopupShareImage() {

    }

    @Override
    public void openHostLive(int type) {

    }

    @Override
    public void openHostAuth(){

    }

    @Override
    public int getDownloadState(String url) {
        // Read-only queries such as state, progress and installed checks are not gated. Start,
        // pause, install and open need the bridge domain check.
        return GameCenterDownloader.getInstance(this).getDownloadState(url);
    }

    @Override
    public String getDownloadProgress(String url) {
        return GameCenterDownloader.getInstance(this).getDownloadStateJson(url);
    }

    @Override
    public void startDownload(String url) {
        if (isBridgeDomain()) {
            GameCenterDownloader.getInstance(this).tryDownload(url);
        }
    }

    @Override
    public void pauseDownload(String url) {
        if (isBridgeDomain()) {
            GameCenterDownloader.getInstance(this).pauseDownload(url);
        }
    }

    @Override
    public void installApp(String path) {
        if (isBridgeDomain()) {
            GameCenterDownloader.getInstance(this).installApp(path);
        }
    }

    @Override
    public int isAppInstalled(String pkg, int versionCode) {
        return GameCenterDownloader.getInstance(this).checkAppInstalled(getApplicationContext(), pkg, versionCode);
    }

    @Override
    public void openApp(String pkg) {
        if (isBridgeDomain()) {
            GameCenterDownloader.getInstance(this).openApp(getApplicationContext(), pkg);
        }
    }

    @Override
    public void newWebView(String url, String title) {
        if (isPandaDomain()) {
            Intent intent = new Intent(this, SimpleWebUrlActivity.class);
            intent.putExtra("link", url);
            intent.putExtra("title", title);
            startActivity(intent);
        }
    }

    @Override
    public void newGameWebView(String gameType, String gameKey) {
        pandaApp.getSandboxBridgeService().openGameWebView(this,gameType,gameKey);
    }

    @Override
    public void cancelHeroAutoRenew() {

    }


    @Override
    public boolean deleteH5gid(String gid){
        // An empty gid returns false without reporting; otherwise the reporter's result is
        // returned.
        return TextUtils.isEmpty(gid)?false: StatisticReporter.reportStatistic(pandaApp, gid);
    }

    @Override
    public void disableSwipeBack() {
        this.disableSwipeBack2();
    }

    @Override
    public void onLoginSuccess(String json) {

    }

    /**
     * 根据刷新type reload页面
     */
    protected void reloadPage(int refreshType) {
        // Type 2 lets the page refresh itself through its onPageRefresh callback, with no page
        // load. Every other type reloads the WebView.
        if (refreshType == 2) { //刷新
            webView.loadUrl("javascript:if(talmetroClientCallback && talmetroClientCallback.onPageRefresh)talmetroClientCallback.onPageRefresh();");
        } else { //默认
            webView.reload();
        }
    }

    @Override
    public void enablePullDownRefresh(boolean isEnable, int type) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnableRefresh(isEnable);
        }
        // The type is stored even when the layout has no refresh view.
        this.refreshType = type;
    }

    @Override
    public void startPullDownRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void stopPullDownRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // With type 2 no page load happens, so the page must call stopPullDownRefresh to end the
        // spinner. A reload ends it in onPageFinished.
        reloadPage(refreshType);
    }

    @Override
    public void intoRegisterView(String networkApiConstant) {

    }

    @Override
    public void intoLoginView(String networkApiConstant) {

    }

    @Override
    public void toggleFullScreenState(boolean isFullScreen) {

    }

    @Override
    public void toggleScreenOrientation(boolean isLandscape) {

    }

    @Override
    public void hideSkipBtn(boolean isHidePush) {

    }
}
