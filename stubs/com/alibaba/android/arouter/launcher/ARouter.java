package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.ILogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ARouter (com.alibaba.android.arouter), which no registry serves. The library finds
 * its routes in classes its annotation processor generates; here a screen is routed once it is
 * registered under its path (register), and build(path).navigation() starts it.
 */
public final class ARouter {

    private static final ARouter INSTANCE = new ARouter();
    private static final Map<String, Class<?>> ROUTES = new HashMap<>();
    private static Context appContext;
    private static ILogger logger;
    private static boolean logEnabled;

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public static void init(Application application) {
        appContext = application.getApplicationContext();
    }

    public static void openLog() {
        logEnabled = true;
    }

    public static void openDebug() {
    }

    public static void setLogger(ILogger routerLogger) {
        logger = routerLogger;
    }

    public static void register(String path, Class<?> destination) {
        ROUTES.put(path, destination);
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    public static final class Postcard {
        private final String path;

        Postcard(String path) {
            this.path = path;
        }

        /** Starts the screen registered under the path; null when none is (or before init). */
        public Object navigation() {
            Class<?> destination = ROUTES.get(path);
            if (destination == null || appContext == null) {
                if (logEnabled && logger != null) {
                    logger.warning("ARouter", "no route for " + path);
                }
                return null;
            }
            Intent intent = new Intent(appContext, destination);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
            return null;
        }
    }
}
