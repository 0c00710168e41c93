/*
 * Drives the account login screen, which loads a hybrid web login page and also offers carrier
 * quick login and third-party sign-in. initWebView sets up the WebView and picks a quick-login
 * path by carrier provider id. It posts an EventBus message that this class receives on the main
 * thread to load the login URL. A third-party sign-in goes from a JS request through
 * ThirdPartyLogin, a ThirdPartyShareEvent, a state request and a native-login request. Every
 * successful path ends in handleLoginData and onLoginResult, which store the user, set result 256
 * and finish. Cancelling sets result 257.
 */
package tv.panda.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import tv.panda.account.base.AccountApi;
import tv.panda.account.base.SessionStore;
import tv.panda.account.thirdparty.ThirdPartyLogin;
import tv.panda.account.carrier.AuthListener;
import tv.panda.account.carrier.AuthUiListener;
import tv.panda.account.carrier.CarrierConfig;
import tv.panda.account.carrier.CtccAuthHelper;
import tv.panda.account.carrier.CuccAuthHelper;
import tv.panda.account.carrier.OneKeyLogin;
import tv.panda.hybrid.sdk.HybridEngine;
import tv.panda.hybrid.sdk.HybridWebViewClient;
import tv.panda.network.DomainConfig;
import tv.panda.network.http.HttpClient;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.safewebview.jsInterface.InjdectJs;
import tv.panda.safewebview.lib.ChromeClient;
import tv.panda.safewebview.webview.callback.WebViewCallback;
import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.statistic.telravel.utils.BaseUtils;
import tv.panda.uikit.R;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.uikit.activity.SimpleWebUrlActivity;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.EventBusHelper;
import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.PreferenceUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.utils.event.ThirdPartyShareEvent;
import tv.panda.videoliveplatform.api.AppMetaInfoService;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.event.LoginEvent;
import tv.panda.videoliveplatform.event.MessageEvent;
import tv.panda.videoliveplatform.event.MessageEvent2;
import tv.panda.videoliveplatform.model.RoomTokenInfo;
import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * Serves as the JS bridge callback (WebViewCallback), the one-key-login UI listener
 * (AuthUiListener) and the receiver of both HTTP responses (HttpResponseListener). It relies on
 * fields from SimpleWebUrlActivity such as webView, link, hybridSession, toolbar and closeButton.
 */
public class WebLoginActivity extends SimpleWebUrlActivity implements AuthUiListener, HttpResponseListener, WebViewCallback {
    /**
     * Created lazily by getLoginManager on the first third-party request; onActivityResult
     * forwards results to it only once it exists.
     */
    private ThirdPartyLogin thirdLoginManager;
    /**
     * Extra read in checkParams and appended to the end of the login URL in getLink; it starts
     * empty when no such extra was passed.
     */
    private String bizParam = "";

    /**
     * Only set on the provider-2 path; onDestroy detaches its listener when it is non-null.
     */
    public CuccAuthHelper quickLoginHelper;

    /**
     * Built in onCreate with this activity as listener, so both login requests report back through
     * onResponse.
     */
    private HttpClient requestHelper;
    /**
     * Tag passed with the state request so onResponse can tell that response apart from the
     * native-login one.
     */
    private final String loginStateRequest = "REQUEST_FUNC_THIRD_LOGIN_STATE";
    private final String nativeLoginRequest = "REQUEST_FUNC_THIRD_NATIVE_LOGIN";

    /**
     * Provider code ("3", "4" or "5") kept from a provider callback until the state response
     * arrives, then reset to empty.
     */
    private String authType = "";
    /**
     * Encoded provider credential JSON, kept alongside authType and cleared with it after the
     * state response.
     */
    private String encodedAuthData = "";


    /**
     * Read from preferences only on the provider-1 path; it stays true otherwise.
     */
    private boolean quickLoginEnabled = true;
    /**
     * Created at most once by addToolbarExtendButton, and a non-null value stops any later button
     * from being added.
     */
    private TextView extendButton;

    /**
     * Registers on EventBus before calling super.onCreate. If the parent's setup runs initWebView,
     * the delayed-load event posted there reaches this instance only because it is already
     * subscribed. The HTTP client is built afterwards, so requests must not start before onCreate
     * returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBusHelper.register(this);
        super.onCreate(savedInstanceState);
        requestHelper = new HttpClient(netService, this);
    }

    /**
     * Copies the business parameter extra into bizParam when the intent carries it, and always
     * returns true.
     */
    @Override
    protected boolean checkParams() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("")) {
                bizParam = intent.getStringExtra("");
            }
        }

        return true;
    }

    /**
     * When the toolbar has a close view, replaces the default back behaviour. Close cancels the
     * login while it is visible. Back steps through web history only when there is history and the
     * close button is showing; otherwise it cancels. Without a close view it falls back to the
     * parent.
     */
    @Override
    protected Toolbar setToolbarNavigationIcon(int resId) {

        if(toolbar != null && toolbar.findViewById(R.id.toolbar_close) != null) {
            closeButton = toolbar.findViewById(R.id.toolbar_close);

            if(closeButton != null) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close button is shown only while the WebView has history (see
                        // doUpdateVisitedHistory), so a tap while it is hidden does nothing.
                        if(closeButton.getVisibility() == View.VISIBLE) {
                            finishWithCancel();
                        }
                    }
                });
            }

            //重写按钮事件
            toolbar.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(webView.canGoBack() && closeButton != null && closeButton.getVisibility() == View.VISIBLE) {
                        webView.goBack();
                    }
                    else{
                        finishWithCancel();
                    }
                }
            });
            return toolbar;

        }else {
            super.setToolbarNavigationIcon(resId);
            return toolbar;
        }
    }

    /**
     * Goes back in the page history when useBackToHistory is set and there is history. Otherwise
     * it sets the cancel result and finishes.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && useBackToHistory && webView.canGoBack()) {
            webView.goBack();
        } else {

            finishWithCancel();

            // super.onBackPressed can throw IllegalStateException here; the catch still ends the
            // activity with finish.
            try {
                super.onBackPressed();
            } catch (IllegalStateException ex) {
                finish();
            }
        }

    }

    /**
     * Result 257 marks a cancelled login, while onLoginResult and onActivityResult use 256 for
     * success.
     */
    private void finishWithCancel(){
        Intent intent = new Intent();
        setResult(257, intent);
        finish();
    }


    /**
     * Swipe-back is disabled and every toolbar exit goes through finishWithCancel, so a caller
     * always gets an explicit result. The URL is not loaded here; it is loaded when the
     * DELAY_LOAD_LOGIN_URL event reaches onEventMainThread.
     */
    @Override
    protected void initWebView() {
        disableSwipeBack();
        initStubViews(getWindow().getDecorView().findViewById(android.R.id.content));
        setToolbarNavigationIcon(tv.panda.account.R.drawable.btn_title_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCancel();
            }
        });


        webView = (WebView) findViewById(tv.panda.account.R.id.webview);
        webView.setWebChromeClient(new ChromeClient() {
            @Override
            public void onReceivedTitle(WebView webview, String title) {
                super.onReceivedTitle(webview, title);
            }
        });

        link = getLink();
        // The hybrid session is keyed by the login link and is used by the WebViewClient, by
        // matchEntry and by getSpeedDotInfo.
        hybridSession = HybridEngine.getInstance().createSession(link);

        webView.setWebViewClient(new HybridWebViewClient(this, hybridSession) {

            // Keeps the close button's visibility matched to whether the WebView can go back,
            // which the toolbar back handler depends on.
            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                if (webView != null && webView.canGoBack()) {
                    if(closeButton != null)
                        closeButton.setVisibility(View.VISIBLE);
                } else {
                    if(closeButton != null)
                        closeButton.setVisibility(View.GONE);
                }

                super.doUpdateVisitedHistory(view, url, isReload);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // If the page title equals the link, ignoring case, the toolbar title is cleared
                // rather than showing the URL. For example, a title identical to the link leads to
                // setTitle("").
                if (link != null && !link.equalsIgnoreCase(view.getTitle())) {
                    setTitle(view.getTitle());
                } else {
                    setTitle("");
                }
            }

        });

        WebSettings webSettings = webView.getSettings();
        // LOAD_NO_CACHE makes the login page come from the network each time rather than from the
        // WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        // JS interfaces are injected only when the link starts with the safe domain URL (indexOf
        // returns 0). A link that merely contains that URL further in gets no bridge.
        if (link.indexOf(DomainConfig.M_SAFE_DOMAIN_URL) == 0) {
            try {
                InjdectJs.injectInterfaces(webView, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // If the hybrid session matches the entry, the WebView is shown at once under a loading
        // circle. Otherwise it stays invisible until the onPageFinished callback makes it visible.
        boolean matchEntry = hybridSession.matchEntry(link);
        if (matchEntry) {
            hideLoadingView();
            webView.setVisibility(View.VISIBLE);
            showLoadingCircle();
        } else {
            webView.setVisibility(View.INVISIBLE);
        }

        // Loading is deferred through EventBus, so webView.loadUrl runs in onEventMainThread on
        // the main thread after this setup completes.
        EventBus.getDefault().post(new MessageEvent("DELAY_LOAD_LOGIN_URL", ""));

        // Provider id 1 uses OneKeyLogin, 2 uses CuccAuthHelper and 3 uses CtccAuthHelper. Any
        // other id skips quick login and leaves only the web page.
        if(1 == CarrierConfig.getInstance().getProviderName()) {
            quickLoginEnabled = PreferenceUtils.getDefaultBoolean(getApplicationContext(), "AUTH_QUICK_LOGIN_ENABLE", true);
            if(quickLoginEnabled) {
                setupQuickLogin();
                // After a successful pre-login the one-key flow starts at once with this activity
                // as listener. Otherwise only a token request is made, so the flow can start on a
                // later visit.
                if(OneKeyLogin.getInstance(getApplicationContext()).isPreLoginSuccess()) {
                    OneKeyLogin.getInstance(getApplicationContext()).setListener(this);
                    OneKeyLogin.getInstance(getApplicationContext()).startOneKeyLogin(this);
                } else {
                    OneKeyLogin.getInstance(getApplicationContext()).requestLoginToken(this);
                }
            }
        } else if(2 == CarrierConfig.getInstance().getProviderName()) {
            if(CarrierConfig.getInstance().isCuccOpen()) {
                quickLoginHelper = CuccAuthHelper.getInstance(getApplicationContext());
                // Wraps the activity's own callbacks, but its showLoading adds a toolbar button
                // that retries login instead of finishing. hideLoading closes the screen.
                quickLoginHelper.setListener(new AuthListener() {
                    @Override
                    public void showLoading() {
                        // A throttled tap repeats the provider-2 login through the same helper
                        // instance.
                        addToolbarExtendButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickThrottle.isClickAllowed()) {
                                    quickLoginHelper.login();
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String json) {
                        WebLoginActivity.this.onSuccess(json);
                    }

                    @Override
                    public void onError(final String text) {
                        WebLoginActivity.this.onError(text);
                    }

                    @Override
                    public void hideLoading() {
                        WebLoginActivity.this.finish();
                    }
                });
                quickLoginHelper.login();
            }
        } else if(3 == CarrierConfig.getInstance().getProviderName()) {
            if(CarrierConfig.getInstance().isCtccOpen()) {
                // A new helper is created on each initWebView call, unlike the provider-2 helper,
                // which is a shared instance. It is final so the listener and retry button can
                // capture it.
                final CtccAuthHelper mCTCCAuthHelper = new CtccAuthHelper();
                mCTCCAuthHelper.init(this);
                mCTCCAuthHelper.setListener(new AuthListener() {
                    @Override
                    public void showLoading() {
                        addToolbarExtendButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickThrottle.isClickAllowed()) {
                                    mCTCCAuthHelper.login(WebLoginActivity.this);
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String json) {
                        WebLoginActivity.this.onSuccess(json);
                    }

                    @Override
                    public void onError(final String text) {
                        WebLoginActivity.this.onError(text);
                    }

                    @Override
                    public void hideLoading() {
                        WebLoginActivity.this.finish();
                    }
                });
                mCTCCAuthHelper.login(WebLoginActivity.this);
            }
        }



    }

    /**
     * Adds a toolbar button that starts one-key login, but only when OneKeyLogin is enabled,
     * pre-login has succeeded and the toolbar has an extend container. On a tap the listener is
     * set again before starting, since onDestroy of an earlier screen clears it.
     */
    private void setupQuickLogin() {
        if(OneKeyLogin.getInstance(getApplicationContext()).isEnabled() &&
                OneKeyLogin.getInstance(getApplicationContext()).isPreLoginSuccess()) {
            FrameLayout layout = (FrameLayout) findViewById(tv.panda.account.R.id.toolbar_extend_content);
            if(layout != null) {
                addToolbarExtendButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickThrottle.isClickAllowed()) {
                            OneKeyLogin.getInstance(getApplicationContext()).setListener(WebLoginActivity.this);
                            OneKeyLogin.getInstance(getApplicationContext()).startOneKeyLogin(WebLoginActivity.this);
                        }
                    }
                });
            }
        }
    }

    /**
     * Creates the toolbar's extra text button only once. If extendButton already exists, the new
     * click listener is ignored and the first one stays.
     */
    private void addToolbarExtendButton(View.OnClickListener clickListener) {
        FrameLayout layout = (FrameLayout) findViewById(tv.panda.account.R.id.toolbar_extend_content);
        if(layout != null && extendButton == null) {
            extendButton = new TextView(this);
            extendButton.setText("");
            extendButton.setTextColor(Color.parseColor(""));
            extendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            extendButton.setGravity(Gravity.CENTER_VERTICAL);

            // Full toolbar height, content width, 15dp right margin, right-aligned and vertically
            // centred.
            FrameLayout.LayoutParams textlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textlp.rightMargin = DisplayUtils.dpToPx(this, 15);
            textlp.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;

            extendButton.setOnClickListener(clickListener);

            layout.addView(extendButton, textlp);
        }
    }

    /**
     * Hides the soft keyboard before the window goes away, on every exit path.
     */
    @Override
    public void finish() {
        KeyboardUtils.hideKeyboard(this);
        super.finish();
    }

    /**
     * Stops EventBus delivery before the parent tears down. It then requests a fresh one-key token
     * for the next login and detaches the listeners, so helper callbacks no longer reach this
     * finished activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        OneKeyLogin.getInstance(getApplicationContext()).requestLoginToken(this);
        OneKeyLogin.getInstance(getApplicationContext()).setListener(null);
        if(quickLoginHelper != null) {
            quickLoginHelper.setListener(null);
        }
    }

    /**
     * Forwards permission results to OneKeyLogin, which may have asked for permissions during its
     * flow.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OneKeyLogin.getInstance(getApplicationContext()).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Passes results to the third-party SDK wrapper first when it exists. Then, if the register
     * screen (request code 272) returned 256, it passes 256 on and closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (thirdLoginManager != null) {
            thirdLoginManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 272 && resultCode == 256) {
            final Intent sendIntent = new Intent();
            setResult(256, sendIntent);
            finish();
        }
    }


    /**
     * Opens the registration page with request code 272. A success result from it is handled in
     * onActivityResult; ClickThrottle drops rapid repeat calls.
     */
    @Override
    public void intoRegisterView() {
        if (ClickThrottle.isClickAllowed()) {
            Intent intent = new Intent(WebLoginActivity.this, MobileWebRegisterActivity.class);
            startActivityForResult(intent, 272);
        }
    }

    /**
     * Same as intoRegisterView(), but it forwards the business parameter to the register screen.
     */
    @Override
    public void intoRegisterView(String biz) {
        if (ClickThrottle.isClickAllowed()) {
            Intent intent = new Intent(WebLoginActivity.this, MobileWebRegisterActivity.class);
            intent.putExtra("", biz);
            startActivityForResult(intent, 272);
        }
    }

    /**
     * Called from the page with a provider name. The result comes back through a
     * ThirdPartyShareEvent, not a return value; unknown names are ignored.
     */
    @Override
    public void otherLogin(String jsonStr) {
        if ("weixin".equals(jsonStr)) {
            if (getLoginManager() != null) {
                getLoginManager().loginWechat();
            }
        } else if ("qq".equals(jsonStr)) {
            if (getLoginManager() != null) {
                getLoginManager().loginQq(this);
            }
        } else if ("weibo".equals(jsonStr)) {
            getLoginManager().loginWeibo(this);
        }
    }

    /**
     * Runs only when isPandaDomain() holds. It refreshes login status and closes the page.
     */
    @Override
    public void bindPhoneSuccess(String type) {
        if (isPandaDomain()) {
            accountService.updateLoginStatus();
            close();
        }
    }

    /**
     * Web login path: the page sends user JSON, which is stored with isThirdAuth false, so
     * onLoginResult also syncs the WebView's cookies.
     */
    @Override
    public void loginSucc(String data) {
        handleLoginData(data, false);
    }

    /**
     * Lists the same three providers that onPageFinished passes to the page's otherLoginInit call.
     */
    @Override
    public String getThirdLoginSource() {
        return "weixin,qq,weibo";
    }

    @Override
    public void tcMobileBingSucc(boolean data) {

    }

    @Override
    public void onLoginSuccess(String s) {

    }

    /**
     * Reached only after the native-login response returns errno 0, so the data is treated as a
     * third-party login.
     */
    private void handleNativeLoginData(String data) {
        handleLoginData(data, true);
    }

    /**
     * Parses the login JSON into the shared UserInfo2. Missing keys become 0 or "" through optInt
     * and optString. Any exception, such as malformed JSON, sets err to -1, and onLoginResult then
     * shows the failure toast instead of finishing.
     */
    private void handleLoginData(String data, boolean isThirdAuth) {
        int err = -1;
        try {
            JSONObject dataobj = new JSONObject(data);
            if (dataobj != null) {
                UserInfo2 userinfo = accountService.getUserInfo();
                userinfo.rid = dataobj.optInt("");
                userinfo.nickName = dataobj.optString("nickName");
                userinfo.avatar = dataobj.optString("avatar");
                userinfo.loginEmail = dataobj.optString("email");
                userinfo.mobile = dataobj.optString("mobile");
                userinfo.loginTime = dataobj.optString("time");
                userinfo.modifyTime = dataobj.optString("modifyTime");
                userinfo.ishost = dataobj.optInt("ishost");
                userinfo.badge = dataobj.optString("badge");
                userinfo.hostLevel.read(dataobj.optJSONObject("level"));
                // groupinfo is serialised again and read with a Gson JsonReader, because
                // campusInfo reads a stream rather than a JSONObject.
                JSONObject groupinfo = dataobj.optJSONObject("groupinfo");
                if (groupinfo != null) {
                    userinfo.campusInfo.read(new JsonReader(new StringReader(groupinfo.toString())));
                }

                // A room token is saved only when both pt_sign and pt_time are present; with one
                // missing, nothing is stored.
                if (dataobj.has("pt_sign") && dataobj.has("pt_time")) {
                    RoomTokenInfo ptinfo = new RoomTokenInfo();
                    ptinfo.rid = userinfo.rid;
                    ptinfo.strToken = dataobj.optString("pt_sign");
                    ptinfo.strTime = dataobj.optString("pt_time");
                    accountService.saveRoomToken(ptinfo);
                }
                // The balances are set to "0" here; onLoginResult then calls updateMaobi and
                // updateBamboo to fetch the real values.
                userinfo.bamboos = "0";
                userinfo.maobi = "0";

                // Third-party and one-key logins get a profile and info refresh from the server,
                // because the login payload alone may not fill them.
                if (isThirdAuth) {
                    accountService.refreshUserProfile();
                    accountService.refreshUserInfo();

                    // A firstlog of 1 asks for the bind-phone prompt and passes the login type. A
                    // missing key defaults to 0, so no prompt is shown.
                    if(dataobj.optInt("firstlog", 0) == 1) {
                        EventBus.getDefault().post(new MessageEvent2("SHOW_MODIFY_BINDPHONE", dataobj.optString("type")));
                    }
                }

                // The user is persisted before err becomes 0, so a failure while saving still
                // counts as a failed login.
                SessionStore.saveUser(this, userinfo);
                err = 0;
            } else err = -1;
        } catch (Exception e) {
            err = -1;
        }
        onLoginResult(err, isThirdAuth);
    }

    /**
     * Any non-zero err shows a toast and keeps the screen open. Success runs all the post-login
     * updates, sets result 256, posts LoginEvent and finishes.
     */
    protected void onLoginResult(int err, boolean isThirdAuth) {
        if (err != 0) {
            Toast.makeText(this, tv.panda.account.R.string.login_notify_failed, Toast.LENGTH_LONG).show();
        } else {
            // Cookies are synced only for the web path, using the URL of the page that just logged
            // in.
            if (!isThirdAuth) {
                syncCookie(this, webView.getUrl());
            }

            final Intent actionIntent = new Intent("com.pridatra.videoliveplatform.action.LOGIN");
            // setPackage limits the login broadcast to receivers in this app.
            actionIntent.setPackage(getPackageName());
            sendBroadcast(actionIntent);

            updateMaobi();
            updateBamboo();
            // Despite its name, readIntentExtras only clears the login cache.
            readIntentExtras();

            accountService.updateLoginStatus();
            accountService.updateUserData();

            final Intent intent = new Intent();
            setResult(256, intent);

            // 登录成功，发送登录通知
            EventBus.getDefault().post(new LoginEvent(0, ""));
            finish();
        }
    }

    /**
     * Callback from the injected bridge when a page finishes. It records the finish time for
     * getSpeedDotInfo, tells the page which third-party providers exist and reveals the WebView.
     * The error view is hidden only if the load did not fail.
     */
    @Override
    public void onPageFinished(String url) {
        loadFinishTime = System.currentTimeMillis();
        webView.loadUrl("javascript:pandatvClientCallback.otherLoginInit([\"weixin\",\"qq\",\"weibo\"])");
        if (!loadFailed) {
            hideErrorView();
        }
        hideLoadingView();
        hideLoadingCircle();
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Retries the page with the same visibility rule as initWebView; loadFailed is cleared first
     * so the next finish can hide the error view.
     */
    @Override
    protected void onRefresh() {
        loadFailed = false;
        boolean matchEntry = hybridSession.matchEntry(link);
        if (matchEntry) {
            hideLoadingView();
            webView.setVisibility(View.VISIBLE);
            showLoadingCircle();
        } else {
            webView.setVisibility(View.INVISIBLE);
        }
        webView.reload();
    }



    public void readIntentExtras() {
        accountService.clearLoginCache();
    }

    /**
     * Opens a child page with swipe-back disabled, only when isPandaDomain() holds.
     */
    @Override
    public void newWebView(String url) {
        if (isPandaDomain()) {
            Intent intent = new Intent(this, SimpleWebUrlActivity.class);
            intent.putExtra("link", url);
            intent.putExtra("disable_swipe", true);
            startActivity(intent);
        }
    }

    /**
     * Builds the login URL from app metadata, then appends the guid, device id, device fingerprint
     * (as pdid) and, last, bizParam. That order matters to anything that reads the query
     * positionally.
     */
    @Override
    protected String getLink() {
        AppMetaInfoService meta = pandaApp.getAppMetaInfoService();
        String strUrl = AccountApi.buildLoginUrl(meta);

        return strUrl + "&__guid=" + meta.getGuid()
                + "" + DeviceIdManager.getInstance().getDeviceId()
                + "&pdid=" + BaseUtils.getDeviceFingerprint(getApplicationContext())
                + "" + bizParam;
    }

    /**
     * Returns true whenever the user is logged out, even if ClickThrottle blocked the launch, and
     * false when already logged in. For example, a logged-out user tapping twice quickly gets true
     * both times but only one screen.
     */
    public static boolean launchLoginIfNeeded(PlayerService account, Activity activity, final boolean isFinishNotify) {
        boolean bReturn = false;

        if (!account.isLoggedIn()) {
            if (ClickThrottle.isActionAllowed()) {
                Intent intent = new Intent(activity, WebLoginActivity.class);
                if (isFinishNotify) {
                    // With isFinishNotify set, the login screen starts in a new task and clears
                    // activities above an existing instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                activity.startActivityForResult(intent, 272);
            }
            bReturn = true;
        }

        return bReturn;
    }

    /**
     * Like launchLoginIfNeeded but with no login check and a different throttle. The result is
     * true on every path, whether or not the throttle allowed the launch.
     */
    public static boolean launchLogin(Activity activity, final boolean isFinishNotify) {
        boolean bReturn = false;
        if (ClickThrottle.isRequestAllowed()) {
            Intent intent = new Intent(activity, WebLoginActivity.class);
            if (isFinishNotify) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            activity.startActivityForResult(intent, 272);
        }
        bReturn = true;
        return bReturn;
    }

    /**
     * Same as launchLogin, but it passes the business parameter, which checkParams reads and
     * getLink appends.
     */
    public static boolean launchLoginWithBiz(Activity activity, final boolean isFinishNotify, String biz) {
        boolean bReturn = false;
        if (ClickThrottle.isRequestAllowed()) {
            Intent intent = new Intent(activity, WebLoginActivity.class);
            intent.putExtra("", biz);
            if (isFinishNotify) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            activity.startActivityForResult(intent, 272);
        }
        bReturn = true;
        return bReturn;
    }

    /**
     * Always launches, with no throttle, in a new task with clear-top.
     */
    public static void launchLoginClearTop(Activity activity) {
        Intent intent = new Intent(activity, WebLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 272);
    }

    /**
     * Creates the wrapper on first use with the application context, so it never returns null.
     */
    private ThirdPartyLogin getLoginManager() {
        if (thirdLoginManager == null) {
            thirdLoginManager = new ThirdPartyLogin(getApplicationContext());
        }
        return thirdLoginManager;
    }

    /**
     * Handles the event posted at the end of initWebView. The load start time is stamped here, so
     * the measured time covers only the actual page load.
     */
    public void onEventMainThread(MessageEvent event) {
        if (event.message.equals("DELAY_LOAD_LOGIN_URL")) {
            loadStartTime = System.currentTimeMillis();
            webView.loadUrl(link);
        }
    }


    /**
     * Turns each provider result into a first-step state request. The provider code ("3" weixin,
     * "4" qq, "5" weibo) and the encoded credential JSON are stored in fields for use once the
     * state arrives. Failures show a toast chosen by error code or cause.
     */
    @Override
    public void onEventMainThread(ThirdPartyShareEvent event) {
        String msg = event.getMsg();
        if("THIRD_AUTH_WECHAT_OK".equals(msg)) {
            try {
                String code = (String)event.getExtra("code");
                JSONObject wechatObj = new JSONObject();
                wechatObj.put("code", code);
                String wechatData = wechatObj.toString();
                // The fields are set before the request, because onResponse reads them when the
                // state response arrives rather than receiving them from it.
                authType = "3";
                encodedAuthData = HttpClient.encode(wechatData);
                requestThirdLogin("3");
            } catch (Exception e) {
                ToastUtil.show(this, getString(tv.panda.account.R.string.third_auth_failed));
            }
        } else if("THIRD_AUTH_WECHAT_FAILED".equals(msg)) {
            String errCode = (String)event.getExtra("errCode");
            // The weixin error code "-4" maps to the user-denied message and "-2" to the
            // user-cancelled message; any other code shows the generic failure.
            if("-4".equals(errCode)) {
                ToastUtil.show(this, getString(tv.panda.account.R.string.third_auth_user_deny));
            } else if ("-2".equals(errCode)) {
                ToastUtil.show(this, getString(tv.panda.account.R.string.third_auth_user_cancel));
            } else {
                ToastUtil.show(this, getString(tv.panda.account.R.string.third_auth_failed));
            }
        } else if("THIRD_AUTH_QQ_OK".equals(msg)) {
            try {
                String access_token = (String)event.getExtra("access_token");
                String openId = (String)event.getExtra("openid");
                JSONObject qqObj = new JSONObject();
                qqObj.put("access_token", access_token);
                String qqData = qqObj.toString();
                authType = "4";
                encodedAuthData = HttpClient.encode(qqData);
                requestThirdLogin("4");
            } catch (Exception e) {
                ToastUtil.show(this, getString(tv.panda.account.R.string.third_auth_failed));
            }
        } else if("THIRD_AUTH_QQ_FAILED".equals(msg)) {
            String cause = (String)event.getExtra("cause");
            if("cancel".equals(cause)) {
                ToastUtil.show(this, getString(tv.panda.account.R.string.third_auth_user_cancel));
            } else {
                ToastUtil.show(this, getString(tv.panda.account.R.string.third_auth_failed));
            }
        } else if("THIRD_AUTH_WEIBO_OK".equals(msg)) {
            try {
                String access_token = (String)event.getExtra("access_token");
                String uid = (String)event.getExtra("uid");
                JSONObject weiboObj = new JSONObject();
                weiboObj.put("access_token", access_token);
                weiboObj.put("uid", uid);
                String weiboData = weiboObj.toString();
                authType = "5";
                encodedAuthData = HttpClient.encode(weiboData);
                requestThirdLogin("5");
            } catch (Exception e) {
                ToastUtil.show(this, getString(tv.panda.account.R.string.third_auth_failed));
            }
        } else if("THIRD_AUTH_WEIBO_FAILED".equals(msg)) {
            String cause = (String)event.getExtra("cause");
            if("cancel".equals(cause)) {
                ToastUtil.show(this, getString(tv.panda.account.R.string.third_auth_user_cancel));
            } else {
                ToastUtil.show(this, getString(tv.panda.account.R.string.third_auth_failed));
            }
        }
    }

    /**
     * First of two login requests: it sends device identifiers and asks the server for a state
     * value, which onResponse uses to make the native-login request.
     */
    private void requestThirdLogin(String authType) {
        String url = AccountApi.thirdLogin(pandaApp, authType,
                BaseUtils.getDeviceIdHash(getApplicationContext()), DeviceIdManager.getInstance().getDeviceId(),
                BaseUtils.getDeviceFingerprint(getApplicationContext()));

        requestHelper.request(url, true, loginStateRequest);
    }

    /**
     * Second request: it sends the provider code, encoded credential and server state, and its
     * response carries the user JSON for handleNativeLoginData.
     */
    private void requestNativeLogin(String authType, String encodedAuthData, String loginState) {
        String url = AccountApi.thirdNativeLogin(pandaApp, authType, "",
                encodedAuthData, loginState,
                BaseUtils.getDeviceIdHash(getApplicationContext()), DeviceIdManager.getInstance().getDeviceId(),
                BaseUtils.getDeviceFingerprint(getApplicationContext()));

        requestHelper.request(url, true, nativeLoginRequest);
    }

    /**
     * Routes each response by its request tag. A state response with errno 0 and a non-empty state
     * starts the native login, but only while authType and encodedAuthData are still set. A native
     * response with errno 0 passes its data on to be stored. Server errors show errmsg only when
     * it is non-empty.
     */
    @Override
    public boolean onResponse(boolean isSuccess, String result, String requestContext) {
        if(loginStateRequest.equals(requestContext)) {
            if (isSuccess) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int errno = jsonObject.getInt("errno");
                    if (errno == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String state = data.getString("state");
                        // All three values must be non-empty. A state response arriving after the
                        // fields were cleared shows the failure toast instead of logging in.
                        if (!TextUtils.isEmpty(state) && !TextUtils.isEmpty(authType) && !TextUtils.isEmpty(encodedAuthData)) {
                            requestNativeLogin(authType, encodedAuthData, state);
                        } else {
                            ToastUtil.show(this, getString(tv.panda.account.R.string.login_notify_failed));
                        }
                    }else {
                        String errmsg = jsonObject.optString("errmsg");
                        if(!TextUtils.isEmpty(errmsg)) {
                            ToastUtil.show(this, errmsg);
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.show(this, getString(tv.panda.account.R.string.login_notify_failed));
                }
            } else {
                ToastUtil.show(this, getString(tv.panda.account.R.string.login_notify_failed));
            }

            // The stored credential is cleared after any state response, success or failure. It is
            // safe to do so after requestNativeLogin because that call already received the values
            // as arguments.
            authType = "";
            encodedAuthData = "";
        } else if(nativeLoginRequest.equals(requestContext)) {
            if (isSuccess) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int errno = jsonObject.getInt("errno");
                    if (errno == 0) {
                        String strData = jsonObject.getString("data");
                        handleNativeLoginData(strData);
                    } else {
                        String errmsg = jsonObject.optString("errmsg");
                        if(!TextUtils.isEmpty(errmsg)) {
                            ToastUtil.show(this, errmsg);
                        }
                    }
                } catch (Exception e) {

                }
            } else {
                ToastUtil.show(this, getString(tv.panda.account.R.string.login_notify_failed));
            }
        }

        // Always returns false.
        return false;
    }


    /**
     * One-key listener callback: it requests token registration and closes the screen.
     */
    @Override
    public void showLoading() {
        OneKeyLogin.getInstance(getApplicationContext()).requestTokenRegistration();
        finish();
    }

    /**
     * The one-key result JSON follows the third-party path, so the profile is refreshed and
     * cookies are not synced.
     */
    @Override
    public void onSuccess(String json) {
        ToastUtil.show(getApplicationContext(), "");
        handleLoginData(json, true);
    }

    /**
     * Falls back to a fixed message when the helper gives no text.
     */
    @Override
    public void onError(String text) {
        ToastUtil.show(getApplicationContext(), TextUtils.isEmpty(text) ? "一键登录失败" : text);
    }

    @Override
    public void hideLoading() {
        finish();
    }

    /**
     * Reports the page load metrics using the times from onEventMainThread and onPageFinished,
     * whether the hybrid entry matched, and the current user's rid.
     */
    @Override
    public String getSpeedDotInfo() {
        return SpeedDotReporter.buildSpeedDotInfo(this, "0", hybridSession
                .matchEntry(link), String.valueOf(accountService.getUserInfo().rid), loadStartTime, loadFinishTime);
    }

    @Override
    public void hideH5LoadingView() {
        super.hideH5LoadingView();
    }
}
