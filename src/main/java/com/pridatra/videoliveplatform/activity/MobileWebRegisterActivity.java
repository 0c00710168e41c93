/*
 * Hosts the sign-up web page and completes the native side of a successful registration.
 * initWebView gives the web view DOM storage, a private database folder and no cache, registers
 * this activity through JsBridge and loads the register URL while the view is hidden. When the
 * page reports success through registerSucc, the JSON user fields are copied into the account's
 * UserInfo and saved. handleRegisterResult then stores the page's cookie, resets and refreshes the
 * account, announces the login and closes with result 256. Load errors switch to the empty view,
 * and tapping it reloads the page.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.pridatra.videolivecore.account.UserInfo;
import com.pridatra.videolivecore.util.Log2;
import com.pridatra.videolivecore.jsInterface.GiftCallback;
import com.pridatra.videolivecore.jsInterface.JsBridge;
import com.pridatra.videolivecore.net.UrlBuilder;
import com.pridatra.videolivecore.view.webview.NativeWebChromeClient;
import com.pridatra.videolivecore.view.webview.NativeWebView;
import com.pridatra.videolivecore.view.webview.client.NativeWebViewClient;
import com.pridatra.videolivecore.view.webview.client.WebViewCallback;
import com.pridatra.videoliveplatform.MyApplication;
import com.pridatra.videoliveplatform.R;
import telravel.panda.com.device.DeviceManager;
import telravel.panda.com.telravel.util.StatisticsUtils;

import org.json.JSONObject;

/**
 * 手机客户端通过我们的网页进行注册
 * 
 */
public class MobileWebRegisterActivity extends BaseNoFragmentActivity implements GiftCallback, WebViewCallback {
    private NativeWebView webView;
    
    private boolean loadFailed = false;
    
    /**
     * Copies the cookie the web view holds for url into the account. When there is none nothing is
     * saved, and any exception is only logged, so the caller carries on.
     */
    private void syncCookie(Context context, String url) {
        try {
            Log2.debug("Nat: webView.syncCookie.url", url);
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            String oldCookie = cookieManager.getCookie(url);
            if (oldCookie != null) {
                // the cookie value itself is not written to the log
                Log2.debug("Nat: webView.syncCookieOutter.oldCookie", "<present>");
                MyApplication.getInstance().getAccount().saveCookie(url, oldCookie);
            }
        } catch (Exception e) {
            Log2.error("Nat: webView.syncCookie failed", e.toString());
        }
    }
    
    private void initWebView() {
        // bind Stub views
        initStubViews(getWindow().getDecorView().findViewById(android.R.id.content));

        // toolbar back navigation
        setToolbarNavigationIcon(2130837681);
        // Replaces the back action set just above, so back navigation returns result 257 and
        // finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(257, intent);
                MobileWebRegisterActivity.this.finish();
            }
        });

        webView = (NativeWebView) findViewById(R.id.webview);
        webView.setWebChromeClient(new NativeWebChromeClient());
        webView.setWebViewClient(new NativeWebViewClient(this));
        WebSettings websetting = webView.getSettings();
        // enable H5 database
        websetting.setDatabaseEnabled(true);
        websetting.setDomStorageEnabled(true);
        // getDir creates the database folder in the app's private storage if needed, and its path
        // becomes the web database path.
        String databasePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        websetting.setDatabasePath(databasePath);
        // disable cache
        websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        // Registers this activity with the web view so page scripts can reach its GiftCallback
        // methods, such as registerSucc.
        JsBridge.addInterface(webView, this);
        
        // hide until the page has loaded
        loadFailed = false;
        webView.setVisibility(View.GONE);
        
        // append device guid
        String guid = DeviceManager.getInstance().getGuid();
        // A non-empty device guid is appended after &, and otherwise the plain register URL is
        // loaded.
        if (!TextUtils.isEmpty(guid)) {
            webView.loadUrl(UrlBuilder.getRegisterUrl() + "&" + guid);
        } else {
            webView.loadUrl(UrlBuilder.getRegisterUrl());
        }
        
        webView.setVisibility(View.GONE);
        webView.loadUrl(buildRegisterUrl());
    }
    
    private String buildRegisterUrl() {
        // The register URL must already contain a query string, because the parameter is always
        // joined with &. For example, a uid of u1 yields <register URL>&__guid=u1.
        String url = UrlBuilder.getRegisterUrl();
        url += "&__guid=" + StatisticsUtils.getUid(getApplicationContext());
        return url;
    }

    @Override
    protected void onRetry() {
        // The empty view's own click listener has already hidden it, and the web view stays hidden
        // until the next onPageFinished.
        loadFailed = false;
        webView.setVisibility(View.GONE);
        webView.reload();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903080);
        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageFinished(String title) {
        // The web view is made visible at once. The empty view is hidden only when no error was
        // reported for this load.
        if (!loadFailed) {
            hideEmptyView();
        }
        hideContentView();
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onProceedSslError(String url) {
        return false;
    }
    
    @Override
    public void showWebviewError(String description) {
        hideAllStateViews();
        showEmptyView();
        loadFailed = true; 
    }
    
    protected void handleRegisterResult(int code, String messgae) {
        // Any nonzero code is a failure. A non-empty message is shown as given, and otherwise a
        // fixed string resource. registerSucc always passes an empty message, so its failures show
        // the fixed one.
        if (code != 0) {
            if (!messgae.isEmpty()) {
                // 显示错误信息
                Toast.makeText(this, messgae, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, 2131034390, Toast.LENGTH_LONG).show();
            }
        } else {
            // The cookie for the page's current URL is saved first. Then the account is reset, the
            // LOGIN broadcast is sent, and notifyLogin, refresh and syncData run before the result
            // is set.
            syncCookie(this, webView.getUrl());
            
            // 用户退出到登陆前状态
            MyApplication.getInstance().getAccount().reset();
            
            Intent intent = new Intent("com.pridatra.videoliveplatform.action.LOGIN");
            // 指定包名
            intent.setPackage(getPackageName());
            // setPackage limits the broadcast to receivers inside this app.
            sendBroadcast(intent);
            
            MyApplication.getInstance().getAccount().notifyLogin();

            // 更新所有的基本数据
            MyApplication.getInstance().getAccount().refresh();

            // 同步数据到本地
            MyApplication.getInstance().getAccount().syncData();

            // 返回注册成功状态
            setResult(256, new Intent());
            finish();
        }
    }
    
    //////////////////////////GiftCallback///////////////
    //注册成功之后的回调
    @Override
    public void registerSucc(String str) {
        // code stays 0 unless parsing fails or any getInt or getString throws, for example on a
        // missing key, which sets it to -1.
        int code = 0;
        try {
            JSONObject json = new JSONObject(str);
            if (json != null) {
                UserInfo loginData = MyApplication.getInstance().getAccount().getUserInfo();
                // Fields are written one by one into the shared UserInfo. A missing key therefore
                // leaves the earlier fields changed in memory, while save is skipped.
                loginData.rid = json.getInt("rid");
                loginData.nickName   = json.getString("nickName");   
                loginData.avatar     = json.getString("avatar");     
                loginData.loginEmail = json.getString("email");
                loginData.mobile     = json.getString("mobile");
                loginData.loginTime  = json.getString("time");
                loginData.modifyTime = json.getString("modifyTime");   
                //竹子和猫币初始为0
                loginData.bamboos    = "0";
                loginData.maobi      = "0";
                MyApplication.getInstance().getAccount().save();
                
            } else {
                code = -1;
            }
        } catch (Exception e) {
            code = -1;
        }
        handleRegisterResult(code , "");
    }
    
    /**
     * This method and the GiftCallback methods after it have empty bodies, so those page calls do
     * nothing in this activity.
     */
    @Override
    public void loginSucc(String str) {
        
    }
    
    @Override
    public void bindPhoneSuccess(String str) {
       
    }
    
    @Override
    public void deleteAccount() {
        
    }
    @Override
    public void close() {
        
    }
    @Override
    public void otherLogin(String type) {
        
    }
    @Override
    public void openUrl(String link) {
        
    }
    @Override
    public void updateBamboo() {
        
    }
    @Override
    public void updateMaobi() {
        
    }
    @Override
    public void intoScanQRcodeView() {
        
    }

    @Override
    public void intoLoginView() {
        
    }

    @Override
    public void intoMyInfoMationView() {
        
    }

    @Override
    public void intoChargeView() {
        
    }

    @Override
    public void intoLiveClassifyView(String cate1, String cate2) {
        
    }

    @Override
    public void intoLiveHouseView(String roomId) {
        
    }

    @Override
    public void intoLiveHouseView(String room, String originReferer) {
        
    }

    @Override
    public void intoRegisterView() {
        
    }

    @Override
    public void intoMyTaskView() {
        
    }

    @Override
    public void otherBind(String param) {
        
    }

    @Override
    public void newWebView(String url) {
        
    }

    @Override
    public void PopupShareView(String url, String title, String description) {
        
    }
}
