package tv.panda.utils;

/**
 * Number parsing with a fallback value for null, empty or malformed text.
 */
public class NumberUtils {

    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String text, long defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int toInt(String text, int defaultValue) {
        return parseInt(text, defaultValue);
    }

    public static long toLong(String text, long defaultValue) {
        return parseLong(text, defaultValue);
    }

    /** A count with 万/亿 units ("12345" gives "1.2万"). */
    public static String format(String count) {
        return NumberFormatUtils.formatCountWithUnit(count);
    }

    /** Counts of ten thousand and more in "w" units ("12345" gives "1.2w"). */
    public static String formatNumber(String text) {
        return NumberFormatUtils.formatCountWithWan(text);
    }
}
