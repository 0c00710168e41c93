package tv.panda.videoliveplatform.api;

import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * The account service under the name some callers use; PlayerService is one.
 */
public interface AccountService {
    UserInfo2 getUserInfo();

    boolean isLoggedIn();

    boolean isLogin();

    boolean logout();

    void login();

    void refreshUserProfile();

    void refreshBalance();
}
