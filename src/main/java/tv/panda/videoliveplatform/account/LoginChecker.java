package tv.panda.videoliveplatform.account;

import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * The account service as AppContext.getLoginChecker() hands it out; api.PlayerService is one.
 */
public interface LoginChecker {
    boolean isLoggedIn();

    boolean isLogin();

    void refreshMoney();

    void refreshBamboo();

    UserInfo2 getUserInfo();
}
