package tv.panda.videoliveplatform;

import android.content.Context;

import tv.panda.videoliveplatform.api.PlayerService;

/**
 * The app's services as the pgc layouts ask for them; the Application implements it through
 * LiveApplication.
 */
public interface AppContext extends AppServices {
    Context getApplicationContext();

    PlayerService getLoginChecker();

    PlayerService getUserManager();

    PlayerService getAccountManager();
}
