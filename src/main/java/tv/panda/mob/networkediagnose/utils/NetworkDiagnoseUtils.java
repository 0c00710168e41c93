package tv.panda.mob.networkediagnose.utils;

import android.content.Context;

/**
 * Holds the application context that the diagnosis utilities read the device and network from.
 */
public class NetworkDiagnoseUtils {
    private static Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    static Context getContext() {
        return appContext;
    }
}
