package cn.com.norvarex.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd HH:mm:ss"
    };

    /**
     * Parses the server's ISO-8601 times (UTC when no zone is given); the epoch when the text is
     * empty or not a date.
     */
    public static Date parseDate(String text) {
        if (text != null) {
            for (String pattern : PATTERNS) {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    return format.parse(text);
                } catch (ParseException ignored) {
                }
            }
        }
        return new Date(0);
    }
}
