/*
 * Hosts the registration page in a WebView with DOM storage, a private database directory and an
 * injected JavaScript bridge that reports back through the JsListener methods. The page loads
 * hidden behind a loading view, is revealed once PageWebViewClient reports it finished, and
 * reloads from the error view on tap. When the bridge calls onRegisterSuccess, the JSON result is
 * copied onto the stream user info and passed to onRegisterResult. On success, that method copies
 * the WebView cookies to LiveStreamManager, fetches a token and closes the page. All WebView
 * cookies are removed when the activity is destroyed.
 */
package tv.panda.live.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

import org.json.JSONObject;

import tv.panda.live.biz.PandaBiz;
import tv.panda.live.biz.account.LoginBiz;
import tv.panda.live.biz.bean.TimeToken;
import tv.panda.live.biz.bean.error.UserInfo2;
import tv.panda.live.log.Logger;
import tv.panda.live.util.DeviceInfoUtil;
import tv.panda.live.view.BaseActivity;
import android.webkit.WebView;
import tv.panda.live.webview.client.PageCallback;
import tv.panda.live.webview.client.PageWebViewClient;
import tv.panda.live.webview.jsinterface.InjdectJs;
import tv.panda.live.webview.jsinterface.JsListener;
import tv.panda.stream.LiveStreamManager;

import android.webkit.WebChromeClient;

public class MobileWebRegisterActivity extends BaseActivity implements PageCallback, JsListener {

    WebView webView;
    View errorView;
    View loadingView;
    boolean hasError = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_liblogin_activity_mobile_web_register);

        initWebView();
    }

    @Override
    public boolean isChangeToolbarBackEvent() {
        return true;
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_view_wrapper_nativeWebView);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PageWebViewClient(this));
        WebSettings webSettings = webView.getSettings();
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // getDir creates or opens the app-private directory named database, which becomes the
        // WebView database path.
        String databaseDir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databaseDir);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Registers this activity as the JsListener, so page scripts reach onRegisterSuccess and
        // the other callbacks below.
        InjdectJs.inject(webView, this);
        hasError = false;
        webView.setVisibility(View.GONE);

        webView.loadUrl(getRegisterUrl());
        loadingView = findViewById(R.id.web_view_wrapper_layout_loading);
        loadingView.setVisibility(View.VISIBLE);
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> {
                Intent sendIntent = new Intent();
                // Toolbar back returns result code 257 to the caller, not RESULT_CANCELED.
                setResult(257, sendIntent);
                finish();
            });
        }
        // 错误显示view
        errorView = findViewById(R.id.web_view_wrapper_layout_load_error);
        // Resets hasError before reloading so a successful retry lets onPageFinished hide the
        // error view.
        errorView.setOnClickListener(v -> {
            hasError = false;
            webView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            webView.reload();
        });
    }

    /**
     * 获取注册url
     */
    public String getRegisterUrl() {
        String strUrl = String.format("%s/mregist", "https://m.livesite.example");
        // Passing true makes the first parameter start with "?", giving
        // base/mregist?__version=V&__plat=P&__channel=C.
        strUrl = buildUrl(strUrl, true);
        return strUrl;
    }

    /**
     * 构建URL
     */
    private String buildUrl(String strUrl, boolean bFirstParam) {
        String strReturn = "";
        // An empty input returns an empty string rather than a URL made only of parameters.
        if (!strUrl.isEmpty()) {
            String chr = "&";
            if (bFirstParam) {
                chr = "?";
            }
            String version = DeviceInfoUtil.getVersion(getApplicationContext());
            String plat = DeviceInfoUtil.getPlatformName();
            strReturn += strUrl + chr + "__version=" + version + "&__plat=" + plat + channelParam();
        }
        return strReturn;
    }

    private String channelParam() {
        String channel = DeviceInfoUtil.getChannel(getApplicationContext());
        // The channel is URL-encoded as UTF-8, so "a b" becomes "a+b"; urlEncode returns an empty
        // value if encoding throws.
        return "&__channel=" + urlEncode(channel);
    }

    private static String urlEncode(String strData) {
        String strReturn = "";
        try {
            strReturn = URLEncoder.encode(strData, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strReturn;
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
        clearCookies();
        super.onDestroy();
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
        if (!hasError) {
            errorView.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.GONE);
        // The WebView is shown even after an error, and the error view then stays visible as well.
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldInterceptUrl(String url) {
        return false;
    }

    @Override
    public void onRegisterSuccess(String data) {
        JSONObject dataobj;
        UserInfo2 userinfo = null;
        String err = "";

        int nResult = 0;
        try {
            dataobj = new JSONObject(data);
            // The parsed fields are set on the UserInfo2 that getStreamInfo returns; a null return
            // throws and is caught as a failure.
            userinfo = LiveStreamManager.getInstance().getStreamInfo();
            // optString yields an empty string when rid is absent, and isValidId rules on that;
            // the other fields use getString, so any missing key throws and sets nResult to -1.
            userinfo.rid = dataobj.optString("rid");
            if (!PandaBiz.isValidId(userinfo.rid)) {
                // rid 无效表示注册失败
                nResult = -1;
            }
            userinfo.nickName = dataobj.getString("nickName");
            userinfo.avatar = dataobj.getString("avatar");
            userinfo.email = dataobj.getString("email");
            userinfo.mobile = dataobj.getString("mobile");
            userinfo.time = dataobj.getString("time");
            userinfo.modifyTime = dataobj.getString("modifyTime");
            userinfo.type = "0";
        } catch (Exception e) {
            nResult = -1;
        }
        // err is never assigned, so any failure shows the register-failed string resource in
        // onRegisterResult.
        onRegisterResult(nResult, err);
    }

    /**
     * The remaining JsListener callbacks do nothing on this screen.
     */
    @Override
    public void onLoginView() {

    }

    @Override
    public void onLiveHouseView(String roomid) {

    }

    @Override
    public void onLiveClassifyView(String cname, String ename) {

    }

    @Override
    public void onMyInfoView() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onMyTaskView() {

    }

    @Override
    public void onScanQRcodeView() {

    }

    @Override
    public void onUpdateBamboo() {

    }

    @Override
    public void onUpdateMaobi() {

    }

    @Override
    public void onChargeView() {

    }

    @Override
    public void onOpenUrl(String url) {

    }

    @Override
    public void onRegisterView() {

    }

    @Override
    public void onModifyNicknameSuccess(String nickName) {

    }

    @Override
    public void onNewWebView(String url) {

    }

    @Override
    public void onLoginSucc(String text) {

    }

    protected void onRegisterResult(int err, String msg) {
        if (err != 0) {
            if (!msg.isEmpty()) {
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.pl_liblogin_register_notify_failed, Toast.LENGTH_LONG).show();
            }
        } else {// 注册成功
            // Cookies for the current page are copied to LiveStreamManager before the token is
            // requested.
            syncCookie(webView.getUrl());
            // On a token failure the page stays open and a failure message is shown.
            LoginBiz.getInstance().fetchToken(getApplicationContext(), "web_register_getPtTokenRequest", new PandaBiz.TokenCallback() {
                @Override
                public void onSuccess(TimeToken aptToken) {
                    Toast.makeText(MobileWebRegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
                    finish();
                }

                @Override
                public void onFailure(String code, String msg) {
                    Toast.makeText(MobileWebRegisterActivity.this, R.string.pl_liblogin_register_notify_failed, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void syncCookie(String url) {
        try {
            Logger.debug("Nat: webView.syncCookie.url", url);

            CookieSyncManager.createInstance(getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();

            // getCookie returns null when the URL has no cookies, and then nothing is saved; any
            // exception is logged and ignored.
            String oldCookie = cookieManager.getCookie(url);
            if (oldCookie != null) {
                LiveStreamManager.getInstance().saveStringCookies(getApplicationContext(), oldCookie);
            }
        } catch (Exception ex) {
            Logger.info("Nat: webView.syncCookie failed", ex.toString());
        }
    }


    private void clearCookies() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes every WebView cookie, not only this page's, and sync then flushes the removal.
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

}
