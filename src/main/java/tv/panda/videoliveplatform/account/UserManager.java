package tv.panda.videoliveplatform.account;

import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * The account service as the room layouts use it (VideoLiveApplication.getUserManager()); the
 * account service, api.PlayerService, is one.
 */
public interface UserManager {
    boolean isLoggedIn();

    boolean isLogin();

    boolean logout();

    void login();

    void requestLogin();

    void refreshUserInfo();

    void refreshBalance();

    void refreshProps();

    UserInfo2 getUserInfo();
}
