/*
 * Shows the m.panda.tv login page in a WebView and turns the page's login callback into an app
 * session. onCreate registers for EventBus events, marks the window secure, clears all WebView
 * cookies and loads a login URL built from device, version and channel values. When the page calls
 * onLoginSucc, the JSON is checked and the page cookies are handed to LiveStreamManager. The sign
 * parameters are then applied and a stream request is made. Its result either routes home or shows
 * an error, and code 100 opens AuthenticationDialog. Registration opens MobileWebRegisterActivity
 * with request 272, and a 256 result from it goes home.
 */
package tv.panda.live.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.live.biz.PandaBiz;
import tv.panda.live.biz.account.LoginBiz;
import tv.panda.live.biz.bean.TimeToken;
import tv.panda.live.biz.bean.error.UserInfo2;
import tv.panda.live.log.Logger;
import tv.panda.live.router.AppRouter;
import tv.panda.live.sesame.event.SesameEvent;
import tv.panda.live.util.ActivityUtil;
import tv.panda.live.util.DebounceClickUtil;
import tv.panda.live.util.DeviceInfoUtil;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.view.BaseActivity;
import android.webkit.WebChromeClient;
import tv.panda.live.webview.client.PageCallback;
import tv.panda.live.webview.client.PageWebViewClient;
import tv.panda.live.webview.jsinterface.InjdectJs;
import tv.panda.live.webview.jsinterface.JsListener;
import tv.panda.stream.LiveStreamManager;
import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.statistic.telravel.utils.BaseUtils;

public class WebLoginActivity extends BaseActivity implements PageCallback, JsListener {

    private final String TAG = WebLoginActivity.class.getSimpleName();
    WebView webView;

    private String url;
    View loadingView;
    View errorView;
    /**
     * Set by onPageError and cleared by retryLoad. While it is true, onPageFinished keeps the
     * error view shown.
     */
    boolean loadError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. The registration is needed for
        // onEventMainThread to receive SesameEvent.
        EventBus.getDefault().register(this);
        // FLAG_SECURE blocks screenshots and screen recording of the login page.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.pl_liblogin_activity_web_login);

        initWebView();
    }


    private void initWebView() {
        loadingView = findViewById(R.id.web_view_wrapper_layout_loading);
        loadingView.setVisibility(View.VISIBLE);

        errorView = findViewById(R.id.web_view_wrapper_layout_load_error);

        webView = (WebView) findViewById(R.id.web_view_wrapper_nativeWebView);
        webView.setVisibility(View.INVISIBLE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });
        webView.setWebViewClient(new PageWebViewClient(this));

        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        url = buildLoginUrl();
        if (isPandaUrl(url)) {
            try {
                InjdectJs.inject(webView, this);

            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
        }
        // Cookies are cleared before the first load, so the login page opens with no earlier
        // session.
        clearCookies();
        webView.loadUrl(url);
        errorView.setOnClickListener(WebLoginClickListener.create(this));
    }

    // Retry after a load error: show the loading view again and reload the page
    static void retryLoad(WebLoginActivity activity, View v) {
        activity.loadError = false;
        activity.webView.setVisibility(View.INVISIBLE);
        activity.errorView.setVisibility(View.INVISIBLE);
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.webView.reload();
    }

    /**
     * The query string has errormsg, __plat, __version, __channel, __guid, pdft and pdid, in that
     * order. Only errormsg and the channel are URL-encoded. All other values are inserted exactly
     * as returned.
     */
    private String buildLoginUrl() {
        String errormsg = "";

        try {
            // The fixed Chinese message is percent-encoded as UTF-8. If encoding fails, errormsg
            // stays empty.
            errormsg = URLEncoder.encode("你的帐号存在被盗的风险，请登录解锁", "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String version = DeviceInfoUtil.getVersion(getApplicationContext());

        String platform = DeviceInfoUtil.getPlatformName();

        // 渠道
        String channel = buildChannelParam();

        String result = "https://m.panda.tv/login.html?errormsg="
                + errormsg + "&__plat="
                + platform + "&__version="
                + version + channel + "&__guid="
                + BaseUtils.getDeviceIdHash(getApplicationContext()) + "&pdft="
                + DeviceIdManager.getInstance().getDeviceId()
                + "&pdid=" + BaseUtils.getPandaChk(getApplicationContext());
        return result;
    }

    /**
     * The result starts with "&", so it can be appended right after the version value. For
     * example, channel "a b" gives "&__channel=a+b".
     */
    private String buildChannelParam() {
        String channel = DeviceInfoUtil.getChannel(getApplicationContext());
        String channelParam = "&__channel=" + urlEncode(channel);
        return channelParam;
    }

    /**
     * Returns an empty string if encoding throws. A null input makes URLEncoder throw
     * NullPointerException, which is caught here, so null also gives "".
     */
    private static String urlEncode(String strData) {
        String strReturn = "";
        try {
            strReturn = URLEncoder.encode(strData, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strReturn;
    }

    /**
     * Empties the process-wide WebView cookie store.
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The login cookies were already copied to LiveStreamManager in syncCookie, so clearing
        // the WebView store here does not affect that copy.
        clearCookies();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 272 comes from onRegisterView. A 256 result from the register screen opens home
        // with CLEAR_TOP and closes this login screen.
        if (requestCode == 272 && resultCode == 256) {
            AppRouter.openHome(true, -1, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
        }

    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageError(String failingUrl) {
        loadingView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
        loadError = true;
    }

    @Override
    public void onPageFinished(String url) {
        if (!loadError) {
            errorView.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldInterceptUrl(String url) {
        // true lets PageWebViewClient fetch the URL, so panda pages load inside this WebView.
        return true;
    }

    private boolean isOnPandaSite() {
        return isPandaUrl(webView.getUrl());
    }

    /**
     * Needs both the https scheme and the exact host m.panda.tv, ignoring case. A null URL gives
     * false.
     */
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

    }

    @Override
    public void onLiveHouseView(String roomid) {

    }

    @Override
    public void onLiveClassifyView(String cname, String ename) {

    }

    @Override
    public void onChargeView() {

    }

    @Override
    public void onMyTaskView() {

    }

    @Override
    public void onMyInfoView() {

    }

    @Override
    public void onScanQRcodeView() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onUpdateBamboo() {

    }

    @Override
    public void onUpdateMaobi() {

    }

    /**
     * Works only while the current page is on the panda host. The new WebDetailActivity gets the
     * URL as "link" along with a disable_swipe flag set to true.
     */
    @Override
    public void onNewWebView(final String url) {
        if (!isOnPandaSite()) {
            return;
        }
        Intent intent = new Intent(this, WebDetailActivity.class);
        intent.putExtra("link", url);
        intent.putExtra("disable_swipe", true);
        startActivity(intent);
    }

    @Override
    public void onRegisterView() {
        // The debounce stops rapid repeated taps from opening several register screens.
        if (DebounceClickUtil.isClickAllowed()) {
            Intent intent = new Intent(this, MobileWebRegisterActivity.class);
            startActivityForResult(intent, 272);
        }
    }

    @Override
    public void onModifyNicknameSuccess(String nickName) {

    }

    @Override
    public void onOpenUrl(String url) {

    }

    /**
     * 登录回调
     *
     * @param text 包含 rid, nickName, pt_sign
     */
    @Override
    public void onLoginSucc(String text) {
        // Each failed check below shows the failure toast and stops. The checks are, in order:
        // empty text, text that is not JSON, an rid rejected by PandaBiz.isValidId, and an empty
        // pt_sign or pt_time.
        Logger.log(TAG, "loginSuccess");
        if (TextUtils.isEmpty(text)) {
            showLoginFailed();
            return;
        }

        JSONObject result;
        try {
            result = new JSONObject(text);
        } catch (JSONException e) {
            Logger.logException(TAG, e);
            showLoginFailed();
            return;
        }

        UserInfo2 userInfo = new UserInfo2();
        userInfo.rid = result.optString("rid");
        // optString returns "" for a missing key, so a missing rid reaches isValidId as an empty
        // string.
        if (!PandaBiz.isValidId(userInfo.rid)) {
            showLoginFailed();
            return;
        }

        String strToken = result.optString("pt_sign");
        String strTime = result.optString("pt_time");

        if (TextUtils.isEmpty(strToken) || TextUtils.isEmpty(strTime)) {
            showLoginFailed();
            return;
        }

        TimeToken tokenInfo;
        tokenInfo = new TimeToken();
        // The token uses the rid as its account and carries the page's pt_sign and pt_time.
        tokenInfo.ptAccount = userInfo.rid;
        tokenInfo.ptToken = strToken;
        tokenInfo.ptTime = strTime;

        userInfo.nickName = result.optString("nickName");
        userInfo.avatar = result.optString("avatar");
        userInfo.email = result.optString("email");
        userInfo.mobile = result.optString("mobile");
        userInfo.time = result.optString("time");
        userInfo.modifyTime = result.optString("modifyTime");
        // Every web login is stored with type "0".
        userInfo.type = "0";
        completeLogin(userInfo, tokenInfo);
    }

    private void showLoginFailed() {
        Toast.makeText(this, R.string.pl_liblogin_login_notify_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * The steps run in this order: the current page's cookies are saved, then the login name is
     * stored, then the sign parameters are applied, and finally the stream request starts.
     */
    private void completeLogin(final UserInfo2 userInfo, TimeToken token) {
        syncCookie(webView.getUrl());

        String mobileNo = userInfo.mobile;
        if (!TextUtils.isEmpty(mobileNo)) {
            // Everything before the first dash becomes the region and everything after it becomes
            // the user name. For example, "1-2345" gives region "1" and user "2345".
            if (mobileNo.contains("-") && mobileNo.length() >= 3) {
                int dashIndex = mobileNo.indexOf('-');
                String region = mobileNo.substring(0, dashIndex);
                String userName = mobileNo.substring(dashIndex + 1, mobileNo.length());
                SettingPrefs.setRegion(region, region);
                SettingPrefs.setUserName(userName);
                SettingPrefs.setSavePwd(true);
            } else {
                // With no dash, or with fewer than 3 characters, the region is set to the mainland
                // label with code 86 and the whole number becomes the user name. For example, "1-"
                // falls here, while "-12" takes the branch above with an empty region and user
                // "12".
                SettingPrefs.setRegion(getString(R.string.pl_liblogin_dalu), String.valueOf(86));
                SettingPrefs.setUserName(mobileNo);
                SettingPrefs.setSavePwd(true);
            }
        }

        LoginBiz.getInstance().applySignParams(getApplicationContext(), token.ptTime, token.ptToken);
        // On error 0, the app routes home only when getFrom() is 2. Any other value leaves this
        // screen open. A non-zero error is passed to showLoginError.
        LiveStreamManager.StreamListener listener = new LiveStreamManager.StreamListener() {
            @Override
            public void onResult(int error, String code, String msg) {
                if (error == 0) {
                    if (LiveStreamManager.getInstance().getFrom() == 2) {
                        routeAfterLogin();
                    }
                } else {
                    showLoginError(code, msg);
                }
            }
        };

        LiveStreamManager.getInstance().requestStream(userInfo, token, listener);
    }

    /**
     * If a link is required, home is opened only while this activity is still active. Otherwise
     * home is opened with -1.
     */
    private void routeAfterLogin() {
        //跳转
        if (LiveStreamManager.getInstance().isLinkRequired()) {
            if (ActivityUtil.isActive(this)) {
                AppRouter.openHome(true);
            }
        } else {
            AppRouter.openHome(true, -1);
        }
    }

    /**
     * errCode is parsed as an int. A null or non-numeric code is logged and treated as no code.
     * Code 100 opens AuthenticationDialog unless the activity is finishing. Any other case shows a
     * long toast with the message and code, or the failure text with "(code)" when there is no
     * message. For example, "100" opens the dialog, while "abc" shows a toast.
     */
    private void showLoginError(String errCode, String errMessage) {
        int code = -1;
        boolean hasCode = false;
        try {
            code = Integer.valueOf(errCode);
            hasCode = true;
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        //实名认证
        if (hasCode && code == 100) {
            if (!isFinishing()) {
                AuthenticationDialog authenticationDialog = new AuthenticationDialog(this);
                authenticationDialog.show();
            }
        } else {
            String toastMsg;
            if (!TextUtils.isEmpty(errMessage)) {
                toastMsg = this.getString(R.string.pl_libres_error_, errMessage, errCode);
            } else {
                toastMsg = this.getString(R.string.pl_liblogin_login_notify_failed, "(" + errCode + ")");
            }
            Toast.makeText(getApplicationContext(), toastMsg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the WebView cookies for the given page URL and hands the whole cookie header string to
     * LiveStreamManager. getCookie gives null when there are none.
     */
    private void syncCookie(String url) {
        Logger.log(TAG, "syncCookie, " + url);
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStr = cookieManager.getCookie(url);
        LiveStreamManager.getInstance().saveStringCookies(getApplicationContext(), cookieStr);
    }


    /**
     * The time of the last back press that showed the exit toast. It starts at 0, so the first
     * press always shows the toast.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        // When getFrom() is 1, back works as usual. Otherwise a second press within 2000 ms exits
        // the app. For example, presses at t and t+1500 exit, while a press at t+2500 shows the
        // toast again and restarts the timer.
        if(LiveStreamManager.getInstance().getFrom() == 1) {
            super.onBackPressed();
        }else {
            long now = System.currentTimeMillis();
            if (now - lastBackPressTime > 2 * 1000) {
                Toast.makeText(this.getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = now;
            } else {
                AppRouter.exitApp();
            }
        }
    }

    /**
     * Events are delivered on the main thread, so finish() runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SesameEvent event) {
        // Events with a null or empty action are ignored. Only ACTION_FINISH closes this screen.
        if (event == null || TextUtils.isEmpty(event.action)) {
            return;
        }

        if (event.action.equals(SesameEvent.ACTION_FINISH)) {
            finish();
        }
    }
}
