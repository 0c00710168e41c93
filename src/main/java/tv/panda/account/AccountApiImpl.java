/*
 * Implements PlayerService mostly by forwarding calls to a LoginManager, to the static TokenCache
 * or to the avatar helpers. It also starts the login, pay and phone-binding screens with intents.
 * The constructor only stores the context and app services and builds a main-looper handler.
 * initialize() must run before any method that touches accountCore, since that field stays null
 * until then. logout and refreshUserInfo post their work to the main thread and return at once, so
 * callers see the effect only later. Four methods (init, canPlay, isInForeground, isFullScreen)
 * delegate to another interface method rather than doing work of their own.
 */
package tv.panda.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.List;

import okhttp3.Cookie;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.account.base.AccountApi;
import tv.panda.account.avatar.PortraitAdapter;
import tv.panda.account.avatar.PortraitItemAnimator;
import tv.panda.account.base.LoginManager;
import tv.panda.account.base.TokenCache;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.LimitInfo;
import tv.panda.videoliveplatform.model.RoomTokenInfo;
import tv.panda.videoliveplatform.model.UserInfo2;

public class AccountApiImpl implements PlayerService {

    private Context context;
    private AppServices app;
    private LoginManager accountCore;
    private Handler mainHandler;

    /**
     * The context must not be null, because getMainLooper is called on it here.
     */
    public AccountApiImpl(Context context, AppServices app) {
        this.context = context;
        this.app = app;
        this.mainHandler = new Handler(this.context.getMainLooper());
    }

    /**
     * Returns this so construction and setup can be chained; calling it again replaces the
     * LoginManager with a fresh one.
     */
    public AccountApiImpl initialize() {
        this.accountCore = new LoginManager(context, app);
        return this;
    }


    // The first names of PlayerService that no default hands on.

    @Override
    public void init(AppServices service, Activity activity, String title) {
        // Opens the bind page exactly as startBindMobile does, so activity must be non-null.
        startBindMobile(service, activity, title);
    }

    @Override
    public boolean canPlay(Context context) {
        // Opens the pay screen through startPay and so always returns true.
        return startPay(context);
    }

    @Override
    public boolean isInForeground(Context context) {
        // Opens the web login screen through startWebLogin and so always returns true.
        return startWebLogin(context);
    }

    @Override
    public boolean isFullScreen() {
        // Returns true at once, before the posted logout has run.
        return logout();
    }

    @Override
    public boolean isLoggedIn() {
        return this.accountCore.isLoggedIn();
    }

    @Override
    public boolean startWebLogin(Context context) {
        Intent loginIntent = new Intent(context, WebLoginActivity.class);
        // NEW_TASK is needed because the context passed in need not be an Activity, and starting
        // an activity from a non-Activity context requires it.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(loginIntent);
        return true;
    }

    @Override
    public boolean logout() {
        // Posted so LoginManager.logout always runs on the main thread, whatever thread calls
        // this.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                accountCore.logout();
            }
        });
        return true;
    }

    @Override
    public boolean isAuthenticated() {
        return accountCore.getHasPassword();
    }

    @Override
    public void refreshLogin() {
        accountCore.checkPassword();
    }

    @Override
    public void refreshUserInfo() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                accountCore.login();
            }
        });
    }


    @Override
    public UserInfo2 getUserInfo() {
        return accountCore.getUserInfo();
    }

    @Override
    public RoomTokenInfo getAccountToken() {
        // Reads the static TokenCache and does not touch accountCore.
        return TokenCache.getTokenInfo();
    }

    @Override
    public String getUid() {
        // Returns the token cache rendered as a query string, not a bare id.
        return TokenCache.toQueryString();
    }

    @Override
    public List<Cookie> getCookies() {
        return accountCore.getCookies();

    }

    @Override
    public String getSessionKey() {
        return accountCore.getCookieString();
    }

    @Override
    public void reloadAccount() {
        accountCore.refreshUserInfo();
    }

    @Override
    public void syncUserData() {
        accountCore.notifyLoggedIn();
    }

    @Override
    public void resetCache() {
        accountCore.notifyLoginChanged();
    }

    @Override
    public void updateProfile() {
        accountCore.notifyUserUpdated();
    }

    @Override
    public void updateBalance() {
        accountCore.notifyUserCleared();
    }

    @Override
    public void refreshVipInfo() {
        accountCore.notifyDataRefresh();
    }

    @Override
    public void clearVipInfo() {
        accountCore.syncWebCookies();
    }

    @Override
    public boolean startPay(Context context) {
        // The target class comes from PayActivityResolver, which may pick a class found by name at
        // runtime.
        Intent payActivityIntent = new Intent(context, PayActivityResolver.getPayActivity());
        payActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(payActivityIntent);
        return true;
    }

    @Override
    public void cleanUp() {
        accountCore.notifySessionReset();
    }

    @Override
    public void recycle() {
        accountCore.notifySessionChanged();
    }

    @Override
    public Bitmap getVipIcon(String level) {
        return PortraitItemAnimator.getVipIcon(context, level);
    }

    @Override
    public Bitmap getLevelIcon(int level) {
        return PortraitAdapter.getLevelIcon(level);
    }

    @Override
    public boolean isAvatarReady() {
        return PortraitAdapter.isReady();
    }

    @Override
    public void syncCookie(String url, String cookie) {
        accountCore.saveCookies(url, cookie);
    }

    @Override
    public void saveUserInfo(UserInfo2 userInfo) {
        accountCore.updateUser(userInfo);
    }

    @Override
    public void saveAccountToken(RoomTokenInfo token) {
        accountCore.saveToken(token);
    }

    @Override
    public LimitInfo getUserStatus() {
        return accountCore.getSessionInfo();
    }

    @Override
    public void startBindMobile(AppServices pandaApp, Activity activity, String title) {
        // The app's bind page; named here, as the pay page is in PayActivityResolver, since the
        // app's screens build on this package.
        Intent intent = new Intent();
        // The target is set by class name, so a missing class fails only when startActivity runs,
        // with ActivityNotFoundException.
        intent.setClassName(activity, "com.pridatra.videoliveplatform.activity.BindPhoneActivity");
        // The link is built by AccountApi.getBindMobileUrl from the given app services; the title
        // is passed through unchanged.
        intent.putExtra("link", AccountApi.getBindMobileUrl(pandaApp));
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }
}
