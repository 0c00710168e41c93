/*
 * A single entry point from which feature code fetches each app-wide service. It exposes the
 * Application and one accessor per service type.
 */
package tv.panda.videoliveplatform;

import android.app.Application;
import android.content.Context;

import tv.panda.videoliveplatform.api.IMiniVideoService;
import tv.panda.videoliveplatform.api.ActivityService;
import tv.panda.videoliveplatform.api.AppMetaInfoService;
import tv.panda.videoliveplatform.api.ImageService;
import tv.panda.videoliveplatform.api.LogService;
import tv.panda.videoliveplatform.api.NetService;
import tv.panda.videoliveplatform.api.PandaSocketProvider;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.RuntimeConfigService;
import tv.panda.videoliveplatform.api.SandboxBridgeService;
import tv.panda.videoliveplatform.api.ShareDelegate;
import tv.panda.videoliveplatform.api.ShareService;
import tv.panda.videoliveplatform.api.StatisticService;
import tv.panda.videoliveplatform.api.WkMessageService;
import tv.panda.videoliveplatform.api.thirdsdk.ThirdSdkProvider;

public interface AppServices {

    Application getApplication();

    ActivityService getActivityService();

    ImageService getImageService();

    /**
     * The account service is typed as PlayerService.
     */
    PlayerService getAccountService();

    IMiniVideoService getMiniVideoService();

    StatisticService getStatisticService();

    /**
     * This is the only accessor that takes a Context.
     */
    ShareService getShareService(Context context);

    LogService getLogService();

    /**
     * Returns the provider that creates socket services, not a connected socket.
     */
    PandaSocketProvider getPandaSocketService();

    WkMessageService getWKMessageService();

    NetService getNetService();

    RuntimeConfigService getRuntimeConfigService();

    AppMetaInfoService getAppMetaInfoService();

    SandboxBridgeService getSandboxBridgeService();

    /**
     * The app utilities come back as a ShareDelegate.
     */
    ShareDelegate getAppUtils();

    ThirdSdkProvider getSdkService();
}
