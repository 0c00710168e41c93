package tv.panda.videoliveplatform.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.LimitInfo;
import tv.panda.videoliveplatform.model.RoomTokenInfo;
import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * The account service (AccountApiImpl implements it). Its first names are those of a player's
 * state and controls; AccountApiImpl implements the same calls under account names, and the first
 * names hand on to them, as do the names the callers use. init receives the services, the activity
 * and the room id. loadBitmap takes either a URL or a resource id.
 */
public interface PlayerService extends tv.panda.videoliveplatform.account.UserManager,
        tv.panda.videoliveplatform.account.AccountManager, tv.panda.videoliveplatform.account.LoginChecker,
        tv.panda.videoliveplatform.account.AccountService, AccountService, IAccountService,
        tv.panda.videoliveplatform.user.UserManager, tv.panda.videoliveplatform.user.LoginChecker,
        tv.panda.videoliveplatform.service.AccountManager, tv.panda.videoliveplatform.manager.UserManager,
        tv.panda.videoliveplatform.component.AppComponent {

    default void setParam(String key, String value) {
        syncCookie(key, value);
    }

    void init(AppServices service, Activity activity, String roomId);

    boolean canPlay(Context context);

    default boolean isPlaying() {
        return isLoggedIn();
    }

    boolean isInForeground(Context context);

    boolean isFullScreen();

    default boolean isPaused() {
        return isAuthenticated();
    }

    default void pause() {
        refreshLogin();
    }

    default void resume() {
        syncUserData();
    }

    default void setUserInfo(UserInfo2 info) {
        saveUserInfo(info);
    }

    default void setRoomTokenInfo(RoomTokenInfo info) {
        saveAccountToken(info);
    }

    UserInfo2 getUserInfo();

    default RoomTokenInfo getRoomTokenInfo() {
        return getAccountToken();
    }

    default String getRoomId() {
        return getUid();
    }

    List<okhttp3.Cookie> getCookies();

    default String getToken() {
        return getAccountToken().strToken;
    }

    default void onStart() {
        resetCache();
    }

    default void onStop() {
        updateProfile();
    }

    default void onResume() {
        updateBalance();
    }

    default void onPause() {
        refreshVipInfo();
    }

    default void onDestroy() {
        recycle();
    }

    default void refresh() {
        refreshUserInfo();
    }

    default void reload() {
        reloadAccount();
    }

    default boolean isReady() {
        return isAvatarReady();
    }

    default void hideControls() {
        cleanUp();
    }

    default void showControls() {
        clearVipInfo();
    }

    default LimitInfo getLimitInfo() {
        return getUserStatus();
    }

    default Bitmap loadBitmap(String url) {
        return getVipIcon(url);
    }

    default Bitmap loadBitmap(int resId) {
        return getLevelIcon(resId);
    }

    // The account: what AccountApiImpl implements.

    boolean isLoggedIn();

    boolean startWebLogin(Context context);

    boolean logout();

    boolean isAuthenticated();

    void refreshLogin();

    void refreshUserInfo();

    RoomTokenInfo getAccountToken();

    String getUid();

    String getSessionKey();

    void reloadAccount();

    void syncUserData();

    void resetCache();

    void updateProfile();

    void updateBalance();

    void refreshVipInfo();

    void clearVipInfo();

    boolean startPay(Context context);

    void cleanUp();

    void recycle();

    Bitmap getVipIcon(String level);

    Bitmap getLevelIcon(int level);

    boolean isAvatarReady();

    void syncCookie(String url, String cookie);

    void saveUserInfo(UserInfo2 userInfo);

    void saveAccountToken(RoomTokenInfo token);

    LimitInfo getUserStatus();

    void startBindMobile(AppServices pandaApp, Activity activity, String title);

    // The same calls under the names the callers use.

    /** The account keeps no heartbeat of its own in this version: there is nothing to stop. */
    default void stopHeartbeat() {
    }

    @Override
    default boolean isLogin() {
        return isLoggedIn();
    }

    default PlayerService getLoginState() {
        return this;
    }

    @Override
    default boolean login(Context context) {
        return startWebLogin(context);
    }

    @Override
    default boolean requestLogin(Context context) {
        return startWebLogin(context);
    }

    default boolean startLogin(Context context) {
        return startWebLogin(context);
    }

    default boolean goLogin(Context context) {
        return startWebLogin(context);
    }

    default boolean showLogin(Context context) {
        return startWebLogin(context);
    }

    default boolean startLoginActivity(Context context) {
        return startWebLogin(context);
    }

    /**
     * Signs in again with the stored token (LoginManager.login), without any screen.
     */
    @Override
    default void login() {
        refreshUserInfo();
    }

    @Override
    default void requestLogin() {
        refreshUserInfo();
    }

    default UserInfo2 getCurrentUser() {
        return getUserInfo();
    }

    default UserInfo2 getLoginUser() {
        return getUserInfo();
    }

    default UserInfo2 getLoginUserInfo() {
        return getUserInfo();
    }

    default UserInfo2 getUser() {
        return getUserInfo();
    }

    default UserInfo2 getAccount() {
        return getUserInfo();
    }

    default RoomTokenInfo getTokenInfo() {
        return getAccountToken();
    }

    /**
     * The room socket's ticket: the account's token.
     */
    default String getTicket() {
        return getToken();
    }

    default String getTokenParam() {
        return getUid();
    }

    default boolean clearLogin() {
        return logout();
    }

    default boolean clearLoginState() {
        return logout();
    }

    default boolean clearLoginInfo() {
        return logout();
    }

    /**
     * Called right after a web login (WebLoginActivity): refreshes the first-charge state like
     * prepareRecharge; a logout here would undo the login.
     */
    default boolean clearLoginCache() {
        cleanUp();
        return true;
    }

    /**
     * Called for a signed-in user before the recharge page opens (LotteryPresenter): refreshes the
     * first-charge state like prepareRecharge.
     */
    default boolean clearUserInfo() {
        cleanUp();
        return true;
    }

    default boolean clearAccount() {
        return logout();
    }

    default boolean resetLogin() {
        return logout();
    }

    default boolean deleteAccount() {
        return logout();
    }

    default boolean handleTokenError() {
        return logout();
    }

    default boolean handleAuthError() {
        return logout();
    }

    default boolean handleTokenExpired() {
        return logout();
    }

    default boolean recharge(Context context) {
        return startPay(context);
    }

    @Override
    default boolean openRecharge(Context context) {
        return startPay(context);
    }

    default boolean openCharge(Context context) {
        return startPay(context);
    }

    /**
     * Refreshes the first-charge state (LoginManager.notifySessionReset) before a recharge.
     */
    @Override
    default void prepareRecharge() {
        cleanUp();
    }

    default void prepareCharge() {
        cleanUp();
    }

    default LimitInfo getChargeInfo() {
        return getUserStatus();
    }

    default LimitInfo getRechargeInfo() {
        return getUserStatus();
    }

    default LimitInfo getPayState() {
        return getUserStatus();
    }

    default LimitInfo getFirstPayState() {
        return getUserStatus();
    }

    /**
     * The bamboo count (LoginManager.notifyLoggedIn).
     */
    default void updateBamboo() {
        syncUserData();
    }

    default void refreshBambooCount() {
        syncUserData();
    }

    @Override
    default void refreshBamboo() {
        syncUserData();
    }

    default void requestBambooNum() {
        syncUserData();
    }

    default void requestUserExpInfo() {
        updateProfile();
    }

    default void refreshPropertyCount() {
        syncUserData();
    }

    /**
     * The room's refresh after a bamboo send, a gift or a quiz stake (LiveRoomPresenter), which spend bamboo: the count
     * alone, with no sign-in again, whose login broadcast would reload the room.
     */
    default void refreshAccount() {
        syncUserData();
    }

    /**
     * The maobi balance (LoginManager.notifyLoginChanged).
     */
    @Override
    default void refreshBalance() {
        resetCache();
    }

    default void updateMaobi() {
        resetCache();
    }

    default void refreshMaobi() {
        resetCache();
    }

    @Override
    default void refreshMoney() {
        resetCache();
    }

    default void refreshWallet() {
        resetCache();
    }

    @Override
    default void refreshProps() {
        syncUserData();
    }

    /**
     * Level and experience (LoginManager.notifyUserUpdated).
     */
    default void updateUserExpInfo() {
        updateProfile();
    }

    default void refreshLevel() {
        updateProfile();
    }

    /**
     * The host's own information (LoginManager.notifyDataRefresh).
     */
    default void refreshHostInfo() {
        refreshVipInfo();
    }

    default void onHostAuthSubmit() {
        refreshVipInfo();
    }

    default void onHostAuthSuccess() {
        refreshVipInfo();
    }

    /**
     * The user's profile (LoginManager.notifyUserCleared).
     */
    @Override
    default void refreshUserProfile() {
        updateBalance();
    }

    default void refreshUserData() {
        updateBalance();
    }

    default void updateUserData() {
        updateBalance();
    }

    default void saveUserInfo() {
        updateBalance();
    }

    @Override
    default void syncUserInfo() {
        updateBalance();
    }

    /**
     * The signed-in user's info (AccountInfoLoader.refreshUserInfo): the screens ask for it on the login broadcast, so it
     * must not sign in again, which would broadcast once more.
     */
    default void requestUserInfo() {
        updateBalance();
    }

    default void updateLoginStatus() {
        refreshUserInfo();
    }

    default void setCookie(String url, String cookie) {
        syncCookie(url, cookie);
    }

    default void saveCookie(String url, String cookie) {
        syncCookie(url, cookie);
    }

    default void saveRoomToken(RoomTokenInfo token) {
        saveAccountToken(token);
    }

    default boolean hasPassword() {
        return isAuthenticated();
    }

    default void onPasswordModified() {
        refreshLogin();
    }

    /**
     * Copies the account cookies into the web views' cookie store.
     */
    default void syncPlayer() {
        clearVipInfo();
    }

    default Bitmap getHostLevelBitmap(String level) {
        return getVipIcon(level);
    }

    default Bitmap getLevelBitmap(String level) {
        return getVipIcon(level);
    }

    default Bitmap getHostIcon(String level) {
        return getVipIcon(level);
    }

    default Bitmap getBadgeBitmap(int level) {
        return getLevelIcon(level);
    }

    default Bitmap getSiteIcon(int level) {
        return getLevelIcon(level);
    }

    @Override
    default void bindPhone(AppServices app, Activity activity, String title) {
        startBindMobile(app, activity, title);
    }

    default void openAccountPage(AppServices app, Activity activity, String title) {
        startBindMobile(app, activity, title);
    }

    @Override
    default Bitmap getLevelBitmap(int level) {
        return getLevelIcon(level);
    }

    @Override
    default void refreshAccountInfo() {
        refreshUserInfo();
    }
}
