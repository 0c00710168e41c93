package tv.panda.videoliveplatform;

import android.content.Context;

import tv.panda.videoliveplatform.account.AccountManager;
import tv.panda.videoliveplatform.account.LoginChecker;
import tv.panda.videoliveplatform.account.UserManager;

/**
 * The app's services as the pgc layouts ask for them; the Application implements it through
 * LiveApplication.
 */
public interface AppContext extends AppServices {
    Context getApplicationContext();

    LoginChecker getLoginChecker();

    UserManager getUserManager();

    AccountManager getAccountManager();
}
