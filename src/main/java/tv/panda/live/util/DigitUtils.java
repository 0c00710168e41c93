package tv.panda.live.util;

import android.text.TextUtils;

/**
 * Number parsing that answers 0 for empty or malformed text.
 */
public final class DigitUtils {

    private DigitUtils() {
    }

    public static int parseInt(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int toInt(String text) {
        return parseInt(text);
    }

    public static int parse(String text) {
        return parseInt(text);
    }

    public static int parseCount(String text) {
        return parseInt(text);
    }

    public static float parseFloat(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0f;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
