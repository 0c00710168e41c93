package tv.panda.videoliveplatform;

import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Hands out the account service; the Application implements it through LiveApplication.
 */
public interface AccountServiceProvider {
    PlayerService getAccountService();
}
