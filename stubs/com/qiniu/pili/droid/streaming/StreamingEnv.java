/*
 * Stand-in for the Qiniu PLDroid streaming SDK (not served by any registry): the SDK's global set-up.
 */
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public final class StreamingEnv {
    private static Context appContext;
    private static int logLevel;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    static boolean isInitialized() {
        return appContext != null;
    }
}
