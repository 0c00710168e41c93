/*
 * Sets up the library once at startup: it stores the given Application in a single shared
 * instance, then starts networking, logging and diagnostics from it.
 */
package tv.panda.hudong.library.bootstrap;

import android.app.Application;

import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.net.NetApplication;
import tv.panda.hudong.library.net.diagnose.XYLibDiagnose;
import tv.panda.videoliveplatform.AppServices;

public class HDLibrary {
    private static HDLibrary INSTANCE = new HDLibrary();
    private Application application;

    private AppServices pandaApp;
    private static final boolean isDebug = false;

    public static HDLibrary init(Application application) {

        if (application != null) {
            // The Application must implement AppServices, or this cast throws ClassCastException.
            INSTANCE.pandaApp = (AppServices) application;
        }
        INSTANCE.application = application;
        // The fields must be assigned first because init() reads them from INSTANCE.
        init();
        return INSTANCE;
    }

    private HDLibrary() {
    }

    private static void init() {
        NetApplication.init(INSTANCE.application);
        if (INSTANCE.application != null) {
            // Logging starts only for a non-null Application, and debug output stays off because
            // isDebug is constant false.
            HDLogger.init(INSTANCE.application.getApplicationContext(), isDebug);
        }
        XYLibDiagnose.init(INSTANCE.pandaApp);
    }


}
