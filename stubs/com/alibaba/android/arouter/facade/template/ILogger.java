package com.alibaba.android.arouter.facade.template;

/**
 * Stand-in for ARouter's ILogger (com.alibaba.android.arouter), which no registry serves: where
 * the router writes its log.
 */
public interface ILogger {
    void showLog(boolean showLog);

    void debug(String tag, String message);

    void info(String tag, String message);

    void warning(String tag, String message);

    void error(String tag, String message);
}
