package cn.com.norvarex.common.utils;

/**
 * Whether the SDK talks to its debug or test topics instead of the live ones; DebugTrigger
 * switches test mode.
 */
public class NorvarexDebug {

    private static volatile boolean sDebug;
    private static volatile boolean sTest;

    public static boolean isDebug() {
        return sDebug;
    }

    public static boolean isTest() {
        return sTest;
    }

    public static void setTest(boolean test) {
        sTest = test;
    }
}
