package tv.panda.hudong.library.net.diagnose;

import tv.panda.videoliveplatform.AppServices;

/**
 * Holds the host application for the network diagnosis of the streaming hosts
 * (tv.panda.xingyan.lib.net.diagnose).
 */
public class XYLibDiagnose {
    private static AppServices sPandaApp;

    public static void init(AppServices pandaApp) {
        sPandaApp = pandaApp;
    }
}
