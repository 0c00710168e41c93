/* Stand-in for an internal class of the Kingsoft (KSYun) P2P SDK com.ksyun.pp (not served by any registry): text helpers. */
package com.ksyun.pp.util;

import java.util.HashMap;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNumeric(String s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** "a=1&b=2" as a map; null for null text. */
    public static HashMap<String, String> parseParams(String params) {
        if (params == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /** A duration in nanoseconds as milliseconds, "12.345ms". */
    public static String formatTime(long nanos) {
        return String.format(java.util.Locale.US, "%.3fms", nanos / 1000000.0);
    }
}
