package tv.panda.videoliveplatform.api;

/**
 * debug, info and error each take a tag and a message; flush is a separate call.
 */
public interface LogService {
    void debug(String tag, String msg);

    void info(String tag, String msg);

    void error(String tag, String msg);

    void flush();
}
