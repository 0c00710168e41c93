package com.tencent.mars.xlog;

/**
 * Stand-in for Tencent Mars xlog's Log front (not served by any registry): only the members the
 * app calls.
 */
public class Log {
    private static Xlog sImpl;

    public static void setLogImp(Xlog impl) {
        sImpl = impl;
    }

    public static Xlog getImpl() {
        return sImpl;
    }

    public static void i(String tag, String msg) {
        if (sImpl != null) {
            sImpl.write(tag, msg);
        }
    }
}
