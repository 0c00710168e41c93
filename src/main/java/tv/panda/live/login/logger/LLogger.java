package tv.panda.live.login.logger;

import com.alibaba.android.arouter.facade.d.c_2;

import tv.panda.live.log.Logger;

public class LLogger implements c_2 {
    private static LLogger instance;
    private String tag = "LLog";
    private static boolean showLog = false;
    private static boolean infoEnabled = false;
    private static boolean debugEnabled = false;

    private LLogger() {

    }

    /**
     * Lazily creates the single instance. The lock is taken only while the instance is still null.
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
    public void a(boolean showlog) {
        this.showLog = showlog;
    }

    @Override
    public void a(String tag, String s) {
        // Each output method forwards to Logger.print using the caller's tag, not the tag field.
        Logger.print(tag, s);
    }

    @Override
    public void b(String tag, String s) {
        Logger.print(tag, s);
    }

    @Override
    public void c(String tag, String s) {
        Logger.print(tag, s);
    }

    @Override
    public void d(String tag, String s) {
        Logger.print(tag, s);
    }
}
