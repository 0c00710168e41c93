/*
 * Implements ARouter's ILogger by routing every message to the app's own Logger.print. It is a
 * lazily created singleton obtained through getInstance.
 */
package tv.panda.live.login.logger;

import com.alibaba.android.arouter.facade.template.ILogger;

import tv.panda.live.log.Logger;

public class LLogger implements ILogger {
    private static LLogger instance;
    private String tag = "LLog";
    private static boolean showLog = false;
    private static boolean infoEnabled = false;
    private static boolean debugEnabled = false;

    private LLogger() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static LLogger getInstance() {
        if (instance == null) {
            synchronized (LLogger.class) {
                if (instance == null) {
                    instance = new LLogger();
                }
            }
        }
        return instance;
    }

    @Override
    public void showLog(boolean showlog) {
        this.showLog = showlog;
    }

    /**
     * Debug, info, warning and error all make the same call with the caller's tag, so the level is
     * not passed on to Logger.
     */
    @Override
    public void debug(String tag, String s) {
        Logger.print(tag, s);
    }

    @Override
    public void info(String tag, String s) {
        Logger.print(tag, s);
    }

    @Override
    public void warning(String tag, String s) {
        Logger.print(tag, s);
    }

    @Override
    public void error(String tag, String s) {
        Logger.print(tag, s);
    }
}
