package tv.panda.videoliveplatform.user;

import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * The account service under the name some callers use; api.PlayerService is one.
 */
public interface LoginChecker {
    UserInfo2 getUserInfo();

    boolean isLoggedIn();
}
