package tv.panda.venice.util;

import android.util.Log;

/**
 * Venice's log. The level is a bit set: 1 log, 2 info, 4 warn; 16 (as the app sets) or more
 * turns every kind on, 0 turns the log off.
 */
public class VeniceLog {
    private static int logLevel = 4;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    private static boolean enabled(int bit) {
        return logLevel >= 16 || (logLevel & bit) != 0;
    }

    public static void log(String tag, String msg) {
        if (enabled(1)) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled(2)) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled(4)) {
            Log.w(tag, msg);
        }
    }
}
