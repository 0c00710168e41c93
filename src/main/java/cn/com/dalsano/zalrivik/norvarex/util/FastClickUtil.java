package cn.com.dalsano.zalrivik.norvarex.util;

/**
 * Tells a click that comes within the given time of the last one.
 */
public class FastClickUtil {

    private static long lastClickTime;

    public static synchronized boolean isFastClick(long intervalMillis) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < intervalMillis;
        lastClickTime = now;
        return fast;
    }
}
