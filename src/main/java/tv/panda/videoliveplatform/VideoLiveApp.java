package tv.panda.videoliveplatform;

import tv.panda.videoliveplatform.api.LogService;
import tv.panda.videoliveplatform.api.NetService;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.StatisticService;

/**
 * The app's services as the room implementations ask for them; the Application implements it
 * through LiveApplication.
 */
public interface VideoLiveApp extends AppServices {
    StatisticService getPlaybackStats();

    LogService getLogger();

    PlayerService getAppComponent();

    PlayerService getUserService();

    NetService getRequestManager();
}
