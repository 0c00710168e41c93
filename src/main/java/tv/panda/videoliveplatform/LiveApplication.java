package tv.panda.videoliveplatform;

import tv.panda.videoliveplatform.api.AppMetaInfoService;
import tv.panda.videoliveplatform.api.ImageService;
import tv.panda.videoliveplatform.api.LogService;
import tv.panda.videoliveplatform.api.NetService;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.PsClientFactory;
import tv.panda.videoliveplatform.api.StatisticService;

/**
 * The contract the Application implements: the services of AppServices, under every name that the
 * app's code asks for them by (VideoLiveApplication, VideoLiveApp, AppContext ...).
 */
public interface LiveApplication extends AppServices, VideoLiveApplication, VideoLiveApp, AppContext, IPandaApp,
        PlatformApp, PandaApp, VideoLivePlatformApp, AccountServiceProvider {

    @Override
    default PlayerService getUserManager() {
        return getAccountService();
    }

    @Override
    default PlayerService getAccountManager() {
        return getAccountService();
    }

    @Override
    default PlayerService getLoginChecker() {
        return getAccountService();
    }

    @Override
    default PlayerService getAppComponent() {
        return getAccountService();
    }

    @Override
    default PlayerService getUserService() {
        return getAccountService();
    }

    @Override
    default AppMetaInfoService getAppInfo() {
        return getAppMetaInfoService();
    }

    @Override
    default StatisticService getNetworkHelper() {
        return getStatisticService();
    }

    @Override
    default StatisticService getPlaybackStats() {
        return getStatisticService();
    }

    @Override
    default NetService getRequestManager() {
        return getNetService();
    }

    @Override
    default NetService getOkHttpProvider() {
        return getNetService();
    }

    @Override
    default ImageService getImageLoader() {
        return getImageService();
    }

    @Override
    default PsClientFactory getPsClientFactory() {
        return getPandaSocketService();
    }

    @Override
    default LogService getLogger() {
        return getLogService();
    }
}
