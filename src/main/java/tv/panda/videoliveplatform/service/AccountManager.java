package tv.panda.videoliveplatform.service;

import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * The account service under the name some callers use; api.PlayerService is one.
 */
public interface AccountManager {
    UserInfo2 getUserInfo();
}
