/*
 * Shows one web page in a WebView. The link and an optional title come from the intent extras
 * "link" and "title", and the activity closes at once if the link is empty. The PageCallback
 * methods switch between the loading view, the error view and the page, and a tap on the error
 * view reloads through retryLoad. For an https link on m.panda.tv, a JS bridge is injected and the
 * app's HTTP cookies are copied into the WebView. The JsListener callbacks that do anything act
 * only while the current page is still on that host. File picks from the page go out through
 * FileChooserChromeClient and come back in onActivityResult.
 */
package tv.panda.live.login;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.net.URL;
import java.util.List;

import okhttp3.Cookie;
import tv.panda.live.net.impl2.NetClient;
import tv.panda.live.view.BaseActivity;
import android.webkit.WebChromeClient;
import tv.panda.live.webview.client.PageCallback;
import tv.panda.live.webview.client.PageWebViewClient;
import tv.panda.live.webview.jsinterface.InjdectJs;
import tv.panda.live.webview.jsinterface.JsListener;

public class WebDetailActivity extends BaseActivity implements PageCallback, JsListener {

    WebView webView;
    private String link;
    private String title;
    private TextView titleView;

    View loadingView;
    View errorView;
    /**
     * Set by onPageError and cleared by retryLoad. While it is true, onPageFinished leaves the
     * error view visible.
     */
    boolean loadError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_liblogin_activity_web_detail);

        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            link = intent.getStringExtra("link");
        }
        // A null intent or a missing or empty link closes the activity before initWebView runs.
        // The views then stay null, which is why onDestroy checks webView for null.
        if (TextUtils.isEmpty(link)) {
            finish();
        } else {
            initWebView();
        }
    }


    private void initWebView() {
        // The title extra may be null. In that case the toolbar is later filled with the page's
        // own title by FileChooserChromeClient.onReceivedTitle.
        titleView = getToolbarTitle();
        if (titleView != null) {
            titleView.setText(title);
        }

        loadingView = findViewById(R.id.web_view_wrapper_layout_loading);
        loadingView.setVisibility(View.VISIBLE);

        errorView = findViewById(R.id.web_view_wrapper_layout_load_error);

        webView = (WebView) findViewById(R.id.web_view_wrapper_nativeWebView);
        // The page stays hidden behind the loading view until onPageFinished, so partly rendered
        // content is never shown.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebChromeClient(new FileChooserChromeClient());
        webView.setWebViewClient(new PageWebViewClient(this));

        WebSettings settings = webView.getSettings();
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(dir);
        // With LOAD_NO_CACHE, every load fetches the page from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Only https links on m.panda.tv get the bridge and the cookies. Any exception, such as a
        // malformed URL thrown from new URL, is printed, and the page still loads without them.
        if (isPandaUrl(link)) {
            try {
                InjdectJs.inject(webView, this);
                URL url = new URL(link);
                // Only the host, such as "m.panda.tv", is passed on and used as the cookie URL.
                syncCookies(url.getHost());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        webView.loadUrl(link);
        errorView.setOnClickListener(WebDetailClickListener.create(this));
    }

    // Retry after a load error: show the loading view again and reload the page
    static void retryLoad(WebDetailActivity activity, View v) {
        // Clearing loadError first lets the next onPageFinished hide the error view. The View
        // parameter is not used.
        activity.loadError = false;
        activity.webView.setVisibility(View.INVISIBLE);
        activity.errorView.setVisibility(View.INVISIBLE);
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.webView.reload();
    }

    /**
     * Writes each cookie from NetClient into the WebView cookie store under the given host, with
     * domain panda.tv and path /. For example, a cookie a=b is stored as
     * "a=b;domain=panda.tv;path=/". Calling sync at the end writes the cookies to storage.
     */
    private void syncCookies(String url) {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookieplus = String.format(";domain=%s;path=/", "panda.tv");

        List<Cookie> cookies = NetClient.getInstance().getAllCookies(getApplicationContext());
        for (Cookie cookie : cookies) {
            String cookieStr = cookie.name() + "=" + cookie.value() + cookieplus;
            cookieManager.setCookie(url, cookieStr);
        }

        CookieSyncManager.getInstance().sync();
    }

    /**
     * Removes every cookie in the process-wide WebView cookie store, not just those added by
     * syncCookies.
     */
    private void clearCookies() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cookies are cleared even when the activity closed early in onCreate. The null check
        // covers that case, because webView was never set.
        clearCookies();

        if (webView != null) {
            webView.stopLoading();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 272 with result 256 re-copies the cookies for m.panda.tv and reloads the page.
        // This happens only when the page currently shown is on that host. A failure is printed
        // and the screen is left as it was.
        if (requestCode == 272 && resultCode == 256) {
            try {
                if (webView != null && isOnPandaSite()) {
                    URL url = new URL("https://m.panda.tv");
                    syncCookies(url.getHost());
                    webView.reload();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On Lollipop and later, request 100 answers the callback stored by onShowFileChooser.
        // parseResult gives null on cancel. The callback is cleared so it is answered only once.
        // On older versions, request 1 passes the picked Uri only when the result is RESULT_OK and
        // passes null otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 100 && fileChooserCallback != null) {
                Uri[] result = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                fileChooserCallback.onReceiveValue(result);
                fileChooserCallback = null;
            }
        } else {
            Uri result = null;
            if (requestCode == 1) {
                if (null == uploadCallback) return;
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        result = data.getData();
                    }
                }
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every navigation itself.
        return false;
    }

    @Override
    public void onPageError(String failingUrl) {
        // Hides both the loading view and the page, shows the error view, and sets the flag that
        // onPageFinished checks.
        loadingView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
        loadError = true;
    }

    @Override
    public void onPageFinished(String url) {
        // When a load failed, the error view stays visible even though the loading view is removed
        // and the WebView is shown.
        if (!loadError) {
            errorView.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldInterceptUrl(String url) {
        // true lets PageWebViewClient fetch the URL: the panda host's pages load like any other,
        // and only the JS bridge checks the host (isOnPandaSite).
        return true;
    }

    /**
     * Checks the URL currently loaded, not the original link. Once the page leaves the panda host,
     * the bridge callbacks below do nothing.
     */
    private boolean isOnPandaSite() {
        return isPandaUrl(webView.getUrl());
    }

    private static boolean isPandaUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme()) && "m.panda.tv".equalsIgnoreCase(uri.getHost());
    }

    @Override
    public void onRegisterSuccess(final String text) {

    }

    @Override
    public void onLoginView() {
        if (!isOnPandaSite()) {
            return;
        }
    }

    @Override
    public void onLiveHouseView(String roomid) {
        if (!isOnPandaSite()) {
            return;
        }
    }

    @Override
    public void onLiveClassifyView(String cname, String ename) {
        if (!isOnPandaSite()) {
            return;
        }
    }

    @Override
    public void onChargeView() {
        if (!isOnPandaSite()) {
            return;
        }
    }

    @Override
    public void onMyTaskView() {
        if (!isOnPandaSite()) {
            return;
        }
    }

    @Override
    public void onMyInfoView() {
        if (!isOnPandaSite()) {
            return;
        }
    }

    @Override
    public void onScanQRcodeView() {
        if (!isOnPandaSite()) {
            return;
        }
    }

    /**
     * Closes this screen only when the request comes while a panda page is shown.
     */
    @Override
    public void onClose() {
        if (!isOnPandaSite()) {
            return;
        }
        finish();
    }

    @Override
    public void onUpdateBamboo() {

    }

    @Override
    public void onUpdateMaobi() {

    }

    /**
     * Opens another WebDetailActivity for the given URL. No title extra is passed, so the new
     * screen shows the page's own title.
     */
    @Override
    public void onNewWebView(final String url) {
        if (!isOnPandaSite()) {
            return;
        }
        Intent intent = new Intent(this, WebDetailActivity.class);
        intent.putExtra("link", url);
        startActivity(intent);
    }

    @Override
    public void onRegisterView() {

    }

    @Override
    public void onModifyNicknameSuccess(String nickName) {

    }

    @Override
    public void onOpenUrl(String url) {

    }

    @Override
    public void onLoginSucc(String text) {

    }

    /**
     * An inner class, so it can use the activity's fileChooserCallback, its title and
     * startActivityForResult directly.
     */
    public class FileChooserChromeClient extends WebChromeClient {

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Only one chooser can be pending. An earlier callback that was never answered gets
            // null before it is replaced.
            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(null);
                fileChooserCallback = null;
            }
            fileChooserCallback = filePathCallback;
            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException e) {
                // When no app can handle the chooser intent, the callback is dropped and false
                // tells the WebView that no chooser opened.
                fileChooserCallback = null;
                return false;
            }
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title is used only when no title extra was given.
            if (TextUtils.isEmpty(WebDetailActivity.this.title) && titleView != null) {
                titleView.setText(title);
            }
        }
    }

    private ValueCallback<Uri> uploadCallback;
    /**
     * Set in onShowFileChooser and used up by onActivityResult for request 100.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
}
