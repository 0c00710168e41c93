/*
 * A thin wrapper over android.util.Log that writes every message under one fixed tag, prefixed
 * with a fixed marker and the caller's tag. When setEnabled(false) is in effect, each method skips
 * logging and returns -1.
 */
package com.tencent.xadlibrary;

import android.util.Log;

/**
 * logger proxy
 */
public final class Logger {
    /**
     * log tag
     */
    private static final String LOG_TAG = "XADLibrary";
    /**
     * log disable or enable
     */
    private static boolean enabled = true;

    /**
     * set the debug enable or disable
     */
    @SuppressWarnings("SameParameterValue")
    static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static int i(String tag, String msg) {
        // Log returns the number of bytes written, so -1 marks a call skipped while disabled.
        return enabled ? Log.i(LOG_TAG, "(v0.2.34) " + tag + ":" + msg) : -1;
    }

    public static int w(String tag, String msg) {
        return enabled ? Log.w(LOG_TAG, "(v0.2.34) " + tag + ":" + msg) : -1;
    }

    public static int e(String tag, String msg) {
        return enabled ? Log.e(LOG_TAG, "(v0.2.34) " + tag + ":" + msg) : -1;
    }
}
