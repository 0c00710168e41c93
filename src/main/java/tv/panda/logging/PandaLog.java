package tv.panda.logging;

import tv.panda.util.FileLogger;

/**
 * The push components' log: each line goes to the file log with its time.
 */
public class PandaLog {
    public static void log(String tag, String msg) {
        FileLogger.logWithTime(tag, msg);
    }
}
