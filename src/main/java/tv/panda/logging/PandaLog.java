package tv.panda.logging;

import android.util.Log;

/**
 * Debug lines to the system log.
 */
public class PandaLog {

    public static void log(String tag, String message) {
        Log.d(tag, message == null ? "null" : message);
    }
}
