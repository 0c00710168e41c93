/*
 * Rate-limits clicks, actions and requests through three independent static timestamps shared
 * across the process, each accepting at most one call per 500 ms.
 */
package tv.panda.utils;

public class ClickThrottle {

    private static long lastClickTime = 0;
    private static long lastActionTime = 0;
    private static long lastRequestTime = 0;

    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        // Math.abs also rejects a call when the clock moved back by less than 500 ms. Only
        // accepted calls update the timestamp, so rejected calls do not extend the window.
        if (Math.abs(now - lastClickTime) < 500) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /** The same window as {@link #isClickAllowed()}. */
    public static boolean canClick() {
        return isClickAllowed();
    }

    public static boolean isActionAllowed() {
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastActionTime) < 500) {
            return false;
        }
        lastActionTime = now;
        return true;
    }

    public static boolean isRequestAllowed() {
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastRequestTime) < 500) {
            return false;
        }
        lastRequestTime = now;
        return true;
    }

}
