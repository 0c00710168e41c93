/*
 * Keeps process-wide references to the host application, set by init and read by other networking
 * classes. init must run first: before it, getApplication and getPandaApp return null. init also
 * configures the logger.
 */
package tv.panda.xingyan.xingyan_glue.net;

import android.app.Application;

import com.c.a.d_2;
import com.c.a.e_2;

import java.lang.ref.WeakReference;

import tv.panda.videoliveplatform.PandaApplication;
import tv.panda.xingyan.xingyan_glue.net.utils.Utils;

public class NetApplication {
    /**
     * Held weakly, so getApplication can return null after the Application is collected, as well
     * as before init.
     */
    private static WeakReference<Application> application;
    private static PandaApplication pandaApp;

    public static void init(PandaApplication pandaApp) {
        NetApplication.pandaApp = pandaApp;
        // The Application is taken from the PandaApplication passed in, which must therefore be
        // non-null.
        NetApplication.application = new WeakReference<>(pandaApp.getApplication());
        initLogger();
    }

    public static Application getApplication() {
       return application!=null?application.get():null;
    }

    public static PandaApplication getPandaApp() {
        return pandaApp;
    }

    private static void initLogger() {
        // Logging level follows Utils.isDebug: d_2.FULL in debug builds, d_2.NONE otherwise.
        e_2.a("xingyan_glue")
                .a(Utils.isDebug() ? d_2.FULL : d_2.NONE)
                .a(1);
    }
}
