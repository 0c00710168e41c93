/*
 * Hosts a WebView in a FrameLayout with a loading view and an error view, and switches which of
 * the three is visible as a page loads. loadUrl stores the address and clears the failure flag.
 * For the site's own host or its subdomains, it also injects the JavaScript bridge objects and
 * appends signing and device query parameters before loading. PageWebViewClient reports back
 * through the PageCallback methods, which set loadFailed and switch the views. The bridge reports
 * through the JsListener methods, a few of which pass on to the WebViewListener. A file chooser
 * request is held in filePathCallback until the host activity forwards its result to
 * onActivityResult.
 */
package tv.panda.live.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.net.URL;
import java.util.List;

import okhttp3.Cookie;

import tv.panda.live.biz.bean.TimeToken;
import tv.panda.live.log.Logger;
import tv.panda.live.net.impl2.NetClient;
import tv.panda.live.util.ActivityUtil;
import tv.panda.live.util.DeviceInfoUtil;
import tv.panda.live.view.CommonLoadErrorLayout;
import tv.panda.live.webview.client.PageCallback;
import tv.panda.live.webview.client.PageWebViewClient;
import tv.panda.live.webview.jsinterface.InjdectJs;
import tv.panda.live.webview.jsinterface.JsListener;
import tv.panda.stream.LiveStreamManager;

/**
 * sdk创建h5界面的包装类
 */

public class WebViewWrapper extends FrameLayout implements View.OnClickListener, PageCallback, JsListener {

    /**
     * The context given at construction; the APK handler and the file chooser cast it to Activity,
     * so those paths need the wrapper built with an Activity context.
     */
    protected Context context;

    /**
     * Pending file-chooser reply for Android 5.0 and later; set in onShowFileChooser and cleared
     * once onActivityResult or a newer request answers it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * h5界面展示的webview
     */
    private WebView webView;
    /**
     * 加载中显示的布局
     */
    private View loadingView;
    /**
     * 加载失败显示的布局
     */
    private View errorView;

    /**
     * May stay null; every method that forwards to it checks for null first.
     */
    private WebViewListener listener;

    /**
     * 展示的url
     */
    private String url;

    private final String TAG = "WebViewWrapper";


    public WebViewWrapper(Context context) {
        super(context);
        initView(context);
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WebViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // In the layout editor only the context is stored; nothing is inflated, so the view fields
        // stay null there.
        if(isInEditMode()) {
            return;
        }

        LayoutInflater.from(this.context).inflate(R.layout.pl_libwebview_layout_webview, this, true);

        loadingView = findViewById(R.id.web_view_wrapper_layout_loading);
        errorView = findViewById(R.id.web_view_wrapper_layout_load_error);
        webView = (WebView) findViewById(R.id.web_view_wrapper_nativeWebView);

        // Starts in the loading state: the page stays invisible until onPageFinished decides
        // between it and the error view.
        loadingView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.GONE);
        ((CommonLoadErrorLayout)errorView).setErrorIconMode(1);

        webView.setWebChromeClient(new WebViewChromeClient());
        // PageWebViewClient calls back into this class through PageCallback, which drives the view
        // switching below.
        webView.setWebViewClient(new PageWebViewClient(this));
        // Pages are fetched from the network rather than the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Copies the network client's cookies into the WebView once, during construction; call
        // setWebViewCookies again to pick up cookies added later.
        setWebViewCookies();
        webView.loadUrl(url);

        CommonLoadErrorLayout errorLayout = (CommonLoadErrorLayout) errorView;
        errorLayout.setOnClickListener(this);

        // The loading view gets this listener too, but onClick has no branch for its id, so a tap
        // there changes nothing.
        loadingView.setOnClickListener(this);
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    /**
     * webview设置cookie
     */
    public void setWebViewCookies() {
        if (context == null) {
            return;
        }
        // The sync manager is created here and synced after the loop, which older Android versions
        // need for the cookies to be stored.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        String cookieDomain = "livesite.example";
        // Every cookie is re-scoped to the fixed domain with path "/", whatever domain it had in
        // the client's store; a cookie a=1 is written as "a=1;domain=...;path=/".
        String domainStr = String.format(";domain=%s;path=%s", cookieDomain, "/");
        List<Cookie> cookieList = NetClient.getInstance().getAllCookies(getContext().getApplicationContext());
        for (Cookie cookie : cookieList) {
            cookieManager.setCookie(cookieDomain, cookie.name() + "=" + cookie.value() + domainStr);
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * webview加载url
     *
     * @param url url
     */
    public void loadUrl(String url) {
        // Remembered so onReceivedTitle can skip a title equal to the requested address; the
        // signed query added below is not stored in this field.
        this.url = url;
        // Cleared so a failure from an earlier page does not make onPageFinished show the error
        // view for this one.
        loadFailed = false;
        String host = "";
        boolean hasParams = false;
        try {
            // A malformed address throws here and leaves host empty, so it is loaded unchanged
            // with no bridge or signature.
            URL urlObj = new URL(url);
            host = urlObj.getHost();
            hasParams = !TextUtils.isEmpty(urlObj.getQuery());
        } catch (Exception e) {
            //ignore
        }

        // 只对本站域名及其子域名注入js并附加签名参数
        if (host.equals("livesite.example") || host.endsWith(".livesite.example")) {
            try {
                // The bridge objects are added before loadUrl because WebView exposes newly added
                // interfaces only to pages loaded afterwards; an injection failure is logged and
                // the page still loads.
                InjdectJs.inject(webView, this);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            //拼装url
            String version = DeviceInfoUtil.getVersion(getContext());
            String plat = DeviceInfoUtil.getPlatformName();
            String channel = DeviceInfoUtil.getChannel(getContext());
            String t = String.valueOf(System.currentTimeMillis());

            String join;
            if (hasParams) {
                join = "&";
            } else {
                join = "?";
            }
            TimeToken tokenInfo = LiveStreamManager.getInstance().getTokenInfo();
            url += join + "pt_sign=" + tokenInfo.ptToken + "&pt_time=" + tokenInfo.ptTime +
                    "&__plat=" + plat + "&__version=" + version + "&__channel=" + channel + "&t=" + t;


        }

        webView.loadUrl(url);
    }

    /**
     * 设置view点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Only the error layout is handled: it hides itself, shows the loading view and reloads
        // the current page.
        if (vId == R.id.web_view_wrapper_layout_load_error) {
            // Reset before reloading so onPageFinished reveals the page unless onPageError fires
            // again.
            loadFailed = false;
            webView.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            webView.reload();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            // Only the exact suffixes .apk and .APK match; a mixed-case one such as .Apk loads
            // normally.
            if (path.endsWith(".apk") || path.endsWith(".APK")) {

                final String apkUrl = url;
                // Opening is posted to this view's message queue so it runs after the WebView
                // callback has returned; returning true keeps the WebView from navigating there
                // itself.
                post(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtil.openApkUrl((Activity) context, apkUrl);
                    }
                });

                return true;
            }

            return false;
        } catch (Exception e) {

            // Any failure, such as a null path from a URI with no path, lets the WebView load the
            // address itself.
            return false;
        }
    }

    /**
     * Set by onPageError and read by onPageFinished, so a finish reported after an error keeps the
     * error view up; cleared by loadUrl and by the retry tap.
     */
    private boolean loadFailed = false;

    @Override
    public void onPageError(String failingUrl) {
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        webView.setVisibility(View.INVISIBLE);
        loadFailed = true;
    }

    @Override
    public void onPageFinished(String url) {
        if (loadFailed) {
            errorView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldInterceptUrl(String url) {
        // Addresses starting with the mobile site's https prefix show the error view and return
        // false, which PageCallback documents as blocking; all others return true and are handled.
        if ((url.indexOf("https://m.livesite.example") == 0)) {
            onPageError(url);
            //截拦截页面打开
            return false;
        }

        return true;
    }


    /**
     * This and the other empty JsListener methods in this class ignore the bridge call.
     */
    @Override
    public void onRegisterSuccess(String userId) {

    }

    @Override
    public void onLoginView() {

    }

    @Override
    public void onLiveHouseView(String roomId) {

    }

    @Override
    public void onLiveClassifyView(String cName, String eName) {

    }

    @Override
    public void onMyInfoView() {

    }

    @Override
    public void onMyTaskView() {

    }

    @Override
    public void onScanQRcodeView() {

    }

    @Override
    public void onChargeView() {

    }

    /**
     * A page's close request is passed on as a refresh request to the listener.
     */
    @Override
    public void onClose() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    @Override
    public void onUpdateBamboo() {

    }

    @Override
    public void onUpdateMaobi() {

    }

    /**
     * A page asking for a new WebView is reported to the listener as a load start for that
     * address.
     */
    @Override
    public void onNewWebView(String url) {
        if (listener != null) {
            listener.onLoadStarted(url);
        }
    }

    @Override
    public void onLoginSucc(String uid) {

    }

    @Override
    public void onRegisterView() {

    }

    /**
     * Passes the new nickname to the listener's onLoadError, then asks for a refresh.
     */
    @Override
    public void onModifyNicknameSuccess(String cName) {
        if (listener != null) {
            listener.onLoadError(cName);
            listener.onRefresh();
        }
    }

    /**
     * A page-requested address is reported to the listener as a URL change rather than loaded
     * here.
     */
    @Override
    public void onOpenUrl(String url) {
        if (listener != null) {
            listener.onUrlChanged(url);
        }
    }

    public class WebViewChromeClient extends WebChromeClient {

        @Override
        @TargetApi(21)
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A request still pending is answered with null first, so the page's earlier chooser
            // completes before the new one is stored.
            if (WebViewWrapper.this.filePathCallback != null) {
                WebViewWrapper.this.filePathCallback.onReceiveValue(null);
                WebViewWrapper.this.filePathCallback = null;
            }

            WebViewWrapper.this.filePathCallback = filePathCallback;

            // Request code 100 is what onActivityResult matches to deliver the chosen files.
            Intent intent = fileChooserParams.createIntent();
            try {
                ((Activity) context).startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException e) {
                // With no app to pick files, the callback is dropped and false tells the WebView
                // this class will not invoke it.
                WebViewWrapper.this.filePathCallback = null;
                return false;
            }
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles equal to the stored address, ignoring case, are not forwarded.
            if (!url.equalsIgnoreCase(title) && listener != null) {
                listener.onTitleChanged(title);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The host activity must forward its results here. On 5.0 and later, the Uri[] callback
        // gets whatever parseResult extracts; older versions answer the single-Uri uploadCallback
        // for request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 100 && filePathCallback != null) {
                filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                filePathCallback = null;
            }
        } else {
            if (requestCode != 1 || uploadCallback == null) {
                return;
            }

            // A cancelled result or missing intent gives null, so the page still receives an
            // answer.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
        }
    }

    /**
     * Single-file reply for versions before 5.0, matched to request code 1.
     */
    private ValueCallback<Uri> uploadCallback;

    public interface WebViewListener {
        /**
         * 重定向url
         *
         * @param url url
         */
        void onUrlChanged(String url);

        /**
         * h5刷新
         */
        void onRefresh();

        /**
         * 开始加载url
         *
         * @param url url
         */
        void onLoadStarted(String url);

        /**
         * The only caller in this class passes the new nickname here.
         */
        void onLoadError(String url);

        /**
         * 接收到title改变
         *
         * @param title title
         */
        void onTitleChanged(String title);
    }
}
