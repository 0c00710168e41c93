package tv.panda.videoliveplatform;

import android.content.Context;

import tv.panda.videoliveplatform.account.AccountManager;
import tv.panda.videoliveplatform.account.UserManager;
import tv.panda.videoliveplatform.api.AppMetaInfoService;
import tv.panda.videoliveplatform.api.ImageService;
import tv.panda.videoliveplatform.api.NetService;
import tv.panda.videoliveplatform.api.StatisticService;

/**
 * The app's services as the live-room glue asks for them; the Application implements it through
 * LiveApplication.
 */
public interface VideoLiveApplication extends AppServices {
    Context getApplicationContext();

    UserManager getUserManager();

    AccountManager getAccountManager();

    ImageService getImageLoader();

    NetService getRequestManager();

    AppMetaInfoService getAppInfo();

    StatisticService getNetworkHelper();

    Context getAppContext();

    NetService getOkHttpProvider();
}
