package tv.panda.utils;

import android.text.TextUtils;

/**
 * Small text helpers.
 */
public class StringUtils {

    public static String getOrDefault(String value, String def) {
        return TextUtils.isEmpty(value) ? def : value;
    }

    /** A server message ready to show: trimmed, "" for null. */
    public static String formatMessage(String message) {
        return message == null ? "" : message.trim();
    }
}
