/*
 * Logging by tag. debug, info, error and log forward to logDebug, logInfo, logError and logInfo,
 * while flush and initLogger have no default.
 */
package tv.panda.videoliveplatform.api;

public interface LogService {
    default void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    default void info(String tag, String msg) {
        logInfo(tag, msg);
    }

    default void error(String tag, String msg) {
        logError(tag, msg);
    }

    void flush();

    // What PandaLogger implements.

    void initLogger();

    void logError(String tag, String log);

    void logDebug(String tag, String log);

    void logInfo(String tag, String log);

    /**
     * log writes at info level through logInfo.
     */
    default void log(String tag, String log) {
        logInfo(tag, log);
    }
}
