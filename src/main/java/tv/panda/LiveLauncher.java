/*
 * Opens the live-room screen through AppRouter, passing true and the given live mode.
 */
package tv.panda;

import tv.panda.live.router.AppRouter;

public class LiveLauncher {

    /**
     * 打开直播间界面
     * @param liveMode 直播间类型
     */
    public static void startLive(int liveMode) {
        AppRouter.open(true, liveMode);
    }
}
