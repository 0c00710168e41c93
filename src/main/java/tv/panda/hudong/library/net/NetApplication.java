/*
 * Process-wide holder for the Application and its AppServices view, which network code such as
 * StaticUrl reads through static getters. init() stores both from one Application, and that
 * Application must implement AppServices or the cast throws. debug() sets a flag that defaults to
 * true. The Application is held only weakly, so getApplication() returns null before init() and
 * can return null after the object is collected.
 */
package tv.panda.hudong.library.net;

import android.app.Application;

import java.lang.ref.WeakReference;

import tv.panda.hudong.library.net.utils.ApplicationContextHolder;
import tv.panda.videoliveplatform.AppServices;

public class NetApplication {
    /**
     * Single instance, created eagerly; every static method reads and writes its fields.
     */
    private static NetApplication INSTANCE = new NetApplication();
    private boolean isDebug = true;
    private WeakReference<Application> application;
    private AppServices pandaApp;

    private NetApplication() {

    }

    public static NetApplication init(Application context) {
        INSTANCE.pandaApp = (AppServices) context;
        INSTANCE.application = new WeakReference<>(context);
        return INSTANCE;
    }

    public NetApplication debug(boolean isDebug) {
        INSTANCE.isDebug = isDebug;
        return INSTANCE;
    }

    public static Application getApplication() {
        return INSTANCE.application != null ? INSTANCE.application.get() : null;
    }

    public static AppServices getPandaApp() {
        // Falls back to the application context when init() was not called
        if (INSTANCE.pandaApp == null) {
            // Throws ClassCastException if the held context does not implement AppServices.
            INSTANCE.pandaApp = (AppServices) ApplicationContextHolder.getContext();
        }
        return INSTANCE.pandaApp;
    }

    public static boolean isDebug() {
        return INSTANCE.isDebug;
    }
}
