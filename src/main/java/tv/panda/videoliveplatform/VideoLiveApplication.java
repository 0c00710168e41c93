package tv.panda.videoliveplatform;

import android.content.Context;

import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.PsClientFactory;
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

    PlayerService getUserManager();

    PlayerService getAccountManager();

    ImageService getImageLoader();

    NetService getRequestManager();

    AppMetaInfoService getAppInfo();

    StatisticService getNetworkHelper();

    NetService getOkHttpProvider();

    PsClientFactory getPsClientFactory();
}
