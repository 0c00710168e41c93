/*
 * Turns millisecond values into text. The stopwatch form is built by arithmetic, HH:mm:ss uses UTC
 * so durations are not shifted by the local offset, and the date forms use the device's default
 * time zone. Each call creates its own SimpleDateFormat.
 */
package tv.panda.live.util;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class TimeFormatter {

    /**
     * Example: 125678 ms gives minute 2, second 5 and remainder 678, which becomes 67, so the
     * result is "02:05.67". Minutes are not capped at 59.
     */
    public static String formatMinuteSecond(long msec) {
        long minute = msec / 1000 / 60;
        long second = (msec - minute * 60 * 1000) / 1000;
        long ms = msec - minute * 60 * 1000 - second * 1000;
        // A negative input makes the remainder negative; it is clamped to 0 here before being
        // divided down to hundredths.
        ms = ms < 0 ? 0 : ms;
        ms /= 10;

        String timeStr = String.format("%02d:%02d.%02d", minute, second, ms);

        return timeStr;
    }

    public static String formatHms(long msec) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        // Pinned to UTC so that 3661000 ms prints "01:01:01". Values of 24 hours or more wrap
        // around to 00.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String strDate = formatter.format(msec);
        return strDate;
    }


    public static String formatDateTime(long msec) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String strDate = format1.format(msec);
        return strDate;
    }

    public static String formatDate(long msec) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = format1.format(msec);
        return strDate;
    }
}
