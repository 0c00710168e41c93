package tv.panda.videoliveplatform.account;

import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * The account service as VideoLiveApplication.getAccountManager() hands it out; api.PlayerService
 * is one.
 */
public interface AccountManager {
    boolean isLoggedIn();

    boolean isLogin();

    void login();

    boolean logout();

    void refreshUserInfo();

    void syncUserInfo();

    UserInfo2 getUserInfo();
}
