/*
 * Hosts a web sign-in page in a WebView and turns its outcomes into a native login. The page calls
 * back through the GiftCallback JavaScript bridge, which is attached only when the built login URL
 * starts with the site prefix. loginSucc parses the user JSON, stores it and hands off to
 * onLoginResult, which syncs cookies, notifies the account service, broadcasts and finishes with
 * result 256. For third-party sign-in, otherLogin starts the helper, its ThirdLoginEvent arrives
 * on the event bus, a login request is sent, and onResponse feeds the returned data into the same
 * loginSucc path. The page load itself is deferred through a CoreEvent posted at the end of
 * initView, so onCreate registers the bus before calling initView.
 */
package com.pridatra.videoliveplatform.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.pridatra.videolivecore.account.AccountHelper;
import com.pridatra.videolivecore.account.PtTokenInfo;
import com.pridatra.videolivecore.account.UserInfo;
import com.pridatra.videolivecore.event.CoreEvent;
import com.pridatra.videolivecore.jsInterface.GiftCallback;
import com.pridatra.videolivecore.jsInterface.JsInterfaceHelper;
import com.pridatra.videolivecore.net.UrlBuilder;
import com.pridatra.videolivecore.net.request.RequestSender;
import com.pridatra.videolivecore.net.request.ResponseCallback;
import com.pridatra.videolivecore.util.Log2;
import com.pridatra.videolivecore.util.NetworkUtil;
import com.pridatra.videolivecore.util.ToastUtil;
import com.pridatra.videolivecore.view.webview.client.CallbackWebViewClient;
import com.pridatra.videolivecore.view.webview.client.WebViewCallback;
import com.pridatra.videoliveplatform.MyApplication;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.router.UrlRouter;
import com.pridatra.videoliveplatform.thirdlogin.ThirdLoginEvent;
import com.pridatra.videoliveplatform.thirdlogin.ThirdLoginHelper;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import event.bus.core.EventDispatcher;
import telravel.panda.com.core.StatisticsManager;
import telravel.panda.com.telravel.device.DeviceInfo;
import webview.BaseWebChromeClient;

/**
 * Implements three callbacks: GiftCallback for calls from the page's script, ResponseCallback for
 * the third-party login request, and WebViewCallback for load results reported by
 * CallbackWebViewClient.
 */
public class WebLoginActivity extends BaseNoFragmentActivity implements GiftCallback, ResponseCallback, WebViewCallback {
    private WebView webView;
    /**
     * Built in initView and kept so the deferred load event loads the same string that the bridge
     * check tested.
     */
    private String url;

    /**
     * Tag given to each third-party login request; onResponse ignores responses carrying any other
     * tag.
     */
    private final String thirdLoginRequestName = "REQUEST_FUNC_THIRD_NATIVE_LOGIN";
    private RequestSender loginRequestSender;

    private ThirdLoginHelper thirdLoginHelper;
    /**
     * Set when the page reports an error, which stops onPageFinished from hiding the error view;
     * onRetry clears it before reloading.
     */
    private boolean loadFailed = false;
    public WebLoginActivity() {
        super();
        // Created with this activity as its ResponseCallback, so replies arrive in onResponse.
        loginRequestSender = new RequestSender(this);
    }

    /**
     * Returns true whenever the user is not logged in, even if no network means nothing was
     * started. With clearTop, the launch clears the activities above it and uses a new task.
     * Request code 272 is the one onActivityResult checks.
     */
    public static boolean showLogin(Activity act, boolean clearTop) {
        boolean include = false;
        if (!MyApplication.getInstance().getAccountService().isLoggedIn()) {
            include = true;
            if (NetworkUtil.isNetworkAvailable()) {
                Intent intent = new Intent(act, WebLoginActivity.class);
                if (clearTop) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                act.startActivityForResult(intent, 272);
            }
        }
        return include;
    }

    /**
     * Copies the WebView's cookie for the given URL into the account service, so native requests
     * share the web session. A null cookie leaves the stored value unchanged, and any exception is
     * only logged.
     */
    private void syncCookie(Context context, String url) {
        try {
            Log2.debug("Nat: webView.syncCookie.url", url);
            CookieSyncManager.createInstance(context);
            String oldCookie = CookieManager.getInstance().getCookie(url);
            if (null != oldCookie) {
                // only the length is logged, the cookie itself holds the session
                Log2.debug("Nat: webView.syncCookieOutter.oldCookie", String.valueOf(oldCookie.length()));
                MyApplication.getInstance().getAccountService().setCookie(url, oldCookie);
            }
        } catch (Exception e) {
            Log2.error("Nat: webView.syncCookie failed", e.toString());
        }
    }

    private void initView() {
        initStubViews(getWindow().getDecorView().findViewById(android.R.id.content));
        setToolbarNavigationIcon(2130837681);
        // Back on the toolbar finishes with result 257 rather than the 256 used on success.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(257, intent);
                WebLoginActivity.this.finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        // Kept hidden until onPageFinished makes it visible.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebChromeClient(new BaseWebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        webView.setWebViewClient(new CallbackWebViewClient(this));
        WebSettings webSettings = webView.getSettings();

        // With no cache, each load fetches the login page from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //加载地址
        url = buildLoginUrl();

        // indexOf == 0 is a prefix test, so the bridge is added only for the https site URL; the
        // same host under another scheme gets no bridge.
        if (url.indexOf("https://m.livestream.example") == 0) {
            try {
                JsInterfaceHelper.addJavascriptInterface(webView, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Loading is deferred: this event reaches onEventMainThread(CoreEvent), which calls
        // loadUrl, and that works only because the bus was registered first.
        EventDispatcher.getDefault().post(new CoreEvent("DELAY_LOAD_LOGIN_URL", ""));
    }

    /**
     * Checks the page currently shown, not the initial URL. The scheme must be exactly https and
     * the host exactly the site host, so an http page or a subdomain fails. Bridge callbacks that
     * open screens or refresh the account depend on this check.
     */
    private boolean isPandaSiteUrl() {
        boolean include = false;
        String url = webView.getUrl();
        Uri uri = Uri.parse(url);
        if("https".equals(uri.getScheme()) && "m.livestream.example".equals(uri.getHost())) {
            include = true;
        }
        return  include;
    }

    private String buildLoginUrl() {
        // Appends the device guid, the statistics pdft value and the device id as query
        // parameters, each joined with &, and adds them as returned without encoding.
        return UrlBuilder.getLoginUrl() + "&__guid=" + DeviceInfo.getGuid(getApplicationContext()) + "&pdft=" + StatisticsManager.getInstance().getPdft() + "&pdid=" + DeviceInfo.getDeviceId(getApplicationContext());
    }

    /**
     * Created lazily on the first third-party login; until then, onActivityResult has nothing to
     * forward to.
     */
    private ThirdLoginHelper getThirdLoginHelper() {
        if( null == thirdLoginHelper) {
            thirdLoginHelper = new ThirdLoginHelper(getApplicationContext());
        }
        return  thirdLoginHelper;
    }
    // 事件通知
    private void registerEventBus() {
        // Registering lets the bus deliver both onEventMainThread overloads; onDestroy undoes it.
        EventDispatcher.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventDispatcher.getDefault().unregister(this);
    }

    @Override
    public void onPageFinished(String url) {
        // Passes the page the three provider names that otherLogin accepts, by running
        // otherLoginInit through a javascript: URL.
        webView.loadUrl("javascript:" + "pandatvClientCallback.otherLoginInit([\"weixin\",\"qq\",\"weibo\"])");
        // The error view is hidden only when no error was reported during this load.
        if (!loadFailed)
            hideEmptyView();
        hideContentView();
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWebviewError(String errorMsg) {
        // Shows the empty view, hides the page and records the failure for onPageFinished and
        // onRetry.
        hideAllStateViews();
        showEmptyView();
        webView.setVisibility(View.INVISIBLE);
        loadFailed = true;
    }

    @Override
    public boolean onProceedSslError(String errorMsg) {
        // An SSL error whose message starts with the site prefix switches to the error view; the
        // method returns false for every message.
        int index = errorMsg.indexOf("https://m.livestream.example");
        boolean isTalmeTroUrl = (index == 0);
        if(isTalmeTroUrl) {
            showWebviewError(errorMsg);
        }

        return false;
    }

    @Override
    protected void onRetry() {
        // Clearing the flag before reload lets the next onPageFinished hide the error view again.
        loadFailed = false;
        webView.setVisibility(View.INVISIBLE);
        webView.reload();
    }

    @Override
    public void intoLoginView() {
    }

    @Override
    public void intoChargeView() {
    }

    @Override
    public void bindPhoneSuccess(String phone) {
        // Acts only while the site page is shown: it refreshes user info, then calls close().
        if(isPandaSiteUrl()) {
            MyApplication.getInstance().getAccountService().refreshUserInfo();
            close();
        }
    }

    @Override
    public void updateMaobi() {
        MyApplication.getInstance().getAccountService().updateMaobi();
    }

    @Override
    public void updateBamboo() {
        MyApplication.getInstance().getAccountService().updateBamboo();
    }

    @Override
    public void intoRegisterView() {
        // Starts registration with the same request code 272, so a 256 result from it also
        // finishes this activity in onActivityResult.
        if(NetworkUtil.isNetworkAvailable() )
            startActivityForResult(new Intent(this, MobileWebRegisterActivity.class), 272);
    }

    @Override
    public void intoMyTaskView() {
    }

    @Override
    public void intoScanQRcodeView() {
    }

    @Override
    public void intoMyInfoMationView() {
    }

    @Override
    public void deleteAccount() {
    }

    @Override
    public void close() {
    }

    @Override
    public void registerSucc(String json) {
    }

    @Override
    public void loginSucc(String userInfo) {
        // Merges the JSON into the existing UserInfo field by field. Absent keys keep their old
        // values, ishost falls back to 0 through optInt, and balances are reset to "0" before the
        // updates in onLoginResult. Any parse or type error sets errorCode to -1, which only shows
        // a toast. For example, {"rid":"abc"} fails at getInt and the activity stays open.
        int errorCode = 0;
        //解析用户信息
        try {
            JSONObject obj = new JSONObject(userInfo);
            if(obj != null) {
                UserInfo info = MyApplication.getInstance().getAccountService().getUserInfo();
                if (obj.has("rid"))
                    info.rid = obj.getInt("rid");
                if (obj.has("nickName"))
                    info.nickName = obj.getString("nickName");

                if (obj.has("avatar"))
                    info.avatar = obj.getString("avatar");
                if (obj.has("email"))
                    info.loginEmail = obj.getString("email");
                if (obj.has("mobile"))
                    info.mobile = obj.getString("mobile");
                if (obj.has("time"))
                    info.loginTime = obj.getString("time");
                if (obj.has("modifyTime"))
                    info.modifyTime = obj.getString("modifyTime");

                info.ishost = obj.optInt("ishost");

                //PT信令令牌
                if (obj.has("pt_sign") && obj.has("pt_time")) {
                    PtTokenInfo ptInfo = new PtTokenInfo();
                    ptInfo.rid = info.rid;
                    ptInfo.strToken = obj.getString("pt_sign");
                    ptInfo.strTime = obj.getString("pt_time");
                    MyApplication.getInstance().getAccountService().setPtTokenInfo(ptInfo);
                }

                info.bamboos = "0";
                info.maobi = "0";
                // Persisted before onLoginResult runs onLogin and the balance updates.
                AccountHelper.saveUserInfo(this, info);
            } else {
                errorCode = -1;
            }
        } catch (Exception e) {
            errorCode = -1;
        }
        onLoginResult(errorCode);
    }

    protected void onLoginResult(int errorCode) {
        // 错误码的为-1，完成的是0
        if (0 != errorCode) {
            Toast.makeText(this, 2131034322, Toast.LENGTH_LONG).show();//toast错误信息
        } else {
            // The cookie of the page now shown is synced before onLogin, so the account service
            // already holds the web session when it reacts.
            syncCookie(this, webView.getUrl());
            MyApplication.getInstance().getAccountService().onLogin();

            //发送广播
            Intent broadcast = new Intent("com.pridatra.videoliveplatform.action.LOGIN");
            // setPackage limits delivery to receivers inside this app.
            broadcast.setPackage(getPackageName());
            sendBroadcast(broadcast);
            updateMaobi();
            updateBamboo();
            updateUserExpInfo();
            Intent intent = new Intent();
            // Same code that onActivityResult passes up from child screens, so callers see one
            // success value for both paths.
            setResult(256, intent);
            finish();
        }
    }

    @Override
    public void openUrl(String url) {
        // Routes only while the site page is shown; requests from other pages are dropped.
        if (isPandaSiteUrl()) {
            UrlRouter.open(this, url, 0);
        }
    }

    public void updateUserExpInfo() {
        MyApplication.getInstance().getAccountService().updateUserExpInfo();
    }

    @Override
    public void newWebView(String errorMsg) {
        // Only while the site page is shown, errorMsg is passed as the link extra to
        // WebDetailActivity with swipe disabled.
        if(isPandaSiteUrl() ) {
            Intent i = new Intent(this, WebDetailActivity.class);
            i.putExtra("link", errorMsg);
            i.putExtra("disable_swipe", true);
            startActivity(i);
        }
    }

    @Override
    public void otherLogin(String type) {
        // Unknown types are ignored. The helper only starts the provider flow; its result comes
        // back later as a ThirdLoginEvent, not as a return value.
        if("weixin".equals(type)) {
            if (null != getThirdLoginHelper()) {
                getThirdLoginHelper().loginWechat();
            }
        } else if("qq".equals(type)) {
            if (null != getThirdLoginHelper()) {
                getThirdLoginHelper().loginQQ(this);
            }
        } else if("weibo".equals(type)) {
            getThirdLoginHelper().loginWeibo(this);
        }
    }


    @Override
    public void otherBind(String type) {
    }

    @Override
    public void intoLiveHouseView(String roomid) {
    }

    @Override
    public void intoLiveHouseView(String roomid, String secretKey) {
    }

    @Override
    public void intoLiveClassifyView(String namespace, String couponNum) {
    }

    @Override
    public void PopupShareView(String title, String context, String url) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903100);
        registerEventBus();
        initView();
    }

    @Override
    protected void onDestroy() {
        unregisterEventBus();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the helper first, so a provider flow it started gets its answer.
        // After that, a 256 from a child started with 272 is passed up to this activity's caller.
        if (thirdLoginHelper != null) {
            thirdLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 272 && resultCode == 256) {
            setResult(256, new Intent());
            this.finish();
        }
    }

    public void onEventMainThread(CoreEvent event) {
        // Second half of the deferred load posted by initView, with url already assigned; other
        // CoreEvent names are ignored.
        if (event.getName().equals("DELAY_LOAD_LOGIN_URL")) {
            webView.loadUrl(url);
        }
    }

    /**
     * Each provider success builds a JSON body from its credentials, encodes it with
     * RequestSender.encode and sends it under thirdLoginRequestName, so onResponse receives the
     * reply. Only the first argument to getThirdLoginUrl differs between providers: "3", "4" or
     * "5". An exception while building or sending shows the generic message.
     */
    public void onEventMainThread(ThirdLoginEvent event) {
        String strEvent = event.getType();
        if ("THIRD_AUTH_WECHAT_OK".equals(strEvent)) {
            try {
                String strCode = (String) event.getValue("code");
                JSONObject postData = new JSONObject();
                postData.put("code", strCode);
                String url = UrlBuilder.getThirdLoginUrl("3", "1", RequestSender.encode( postData.toString()), DeviceInfo.getGuid(getApplicationContext()), StatisticsManager.getInstance().getPdft(), DeviceInfo.getDeviceId(getApplicationContext()));
                loginRequestSender.sendRequest(url, true, thirdLoginRequestName);

            }catch (Exception e) {
                ToastUtil.show(this, getString(2131034442));
            }
        } else if ("THIRD_AUTH_WECHAT_FAILED".equals(strEvent)) {
            String strError = (String) event.getValue("errCode");

            // "-4" and "-2" each get their own message; any other code, including a missing one,
            // gets the generic message.
            if ("-4".equals(strError)) {
                ToastUtil.show(this, getString(2131034447));
            } else if("-2".equals(strError)) {
                ToastUtil.show(this, getString(2131034446));
            } else {
                ToastUtil.show(this, getString(2131034442));
            }
        } else if ("THIRD_AUTH_QQ_OK".equals(strEvent)) {
            try {
                String strToken = (String) event.getValue("access_token");
                String strOpenId = (String) event.getValue("openid");
                JSONObject postData = new JSONObject();
                postData.put("access_token",  strToken);
                String url = UrlBuilder.getThirdLoginUrl("4", "1", RequestSender.encode( postData.toString()), DeviceInfo.getGuid(getApplicationContext()), StatisticsManager.getInstance().getPdft(), DeviceInfo.getDeviceId(getApplicationContext()));
                loginRequestSender.sendRequest(url, true, thirdLoginRequestName);
            }catch (Exception e) {
                ToastUtil.show(this, getString(2131034442));
            }
        } else if ("THIRD_AUTH_QQ_FAILED".equals(strEvent)) {
            String strError = (String) event.getValue("cause");
            // A "cancel" cause shares its message with the wechat "-2" case; every other cause
            // gets the generic one.
            if ("cancel".equals(strError)) {
                ToastUtil.show(this, getString(2131034446));
            } else {
                ToastUtil.show(this, getString(2131034442));
            }
        } else if ("THIRD_AUTH_WEIBO_OK".equals(strEvent)) {
            try {
                String strToken = (String) event.getValue("access_token");
                String strUid = (String) event.getValue("uid");
                JSONObject postData = new JSONObject();
                postData.put("access_token", strToken);
                postData.put("uid", strUid);
                String url = UrlBuilder.getThirdLoginUrl("5", "1", RequestSender.encode( postData.toString()), DeviceInfo.getGuid(getApplicationContext()), StatisticsManager.getInstance().getPdft(), DeviceInfo.getDeviceId(getApplicationContext()));
                loginRequestSender.sendRequest(url, true, thirdLoginRequestName);
            }catch (Exception e){
                ToastUtil.show(this, getString(2131034442));
            }
        } else if ("THIRD_AUTH_WEIBO_FAILED".equals(strEvent)) {
            String strError = (String) event.getValue("cause");
            if ("cancel".equals(strError)) {
                ToastUtil.show(this, getString(2131034446));
            } else {
                ToastUtil.show(this, getString(2131034442));
            }
        }
    }

    @Override
    public boolean onResponse(boolean successful, String responseString, String tag) {
        // Handles only replies tagged with thirdLoginRequestName. errno 0 passes data through the
        // same loginSucc path as a page login and then refreshes user info. Any other errno shows
        // errmsg only if it is non-empty, so {"errno":1} shows nothing. Network failure or
        // malformed JSON shows the generic login error, and the method returns false in every
        // case.
        boolean isHandle = false;
        if ( thirdLoginRequestName.equals(tag)) {
            if(successful) {
                try {
                    JSONObject obj = new JSONObject(responseString);
                    int errNo = obj.getInt("errno");
                    if(errNo == 0) {
                        loginSucc(obj.getString("data"));
                        MyApplication.getInstance().getAccountService().refreshUserInfo();
                    }  else {
                        String errorText = obj.optString("errmsg");
                        if(!TextUtils.isEmpty(errorText))  {
                            ToastUtil.show(this, errorText);
                        }
                    }
                }catch (Exception e) {
                    ToastUtil.show(this, getString(2131034322));
                }
            } else {
                ToastUtil.show(this, getString(2131034322));
            }
        }
        return isHandle;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the MobclickAgent.onPause call in onPause, so the analytics session tracks
        // this screen.
        MobclickAgent.onResume(this);
    }
}
