/*
 * Converts timestamps into display strings: fixed-pattern dates, relative labels by minutes or
 * hours, month headers, time ranges and day-hour-minute-second durations. Several methods take
 * seconds and multiply them by MILLIS_PER_SECOND before using the millisecond helpers isSameYear,
 * isSameMonth and isYesterday. These helpers compare against the current clock in the default time
 * zone. The static format objects are shared by every call that uses them.
 */
package com.pridatra.videoliveplatform.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.pridatra.videoliveplatform.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatter {
    public static long NANOS_PER_SECOND = 1000000000;
    public static long NANOS_PER_KILOSECOND = 1000000000000l;
    public static long NANOS_PER_MEGASECOND = 1000000000000000l;
    public static long MILLIS_PER_SECOND = 1000;
    public static long MILLIS_PER_MINUTE = MILLIS_PER_SECOND * 60;
    public static long MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60;
    public static long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
    public static long MILLIS_PER_WEEK = 7 * MILLIS_PER_DAY;
    /**
     * Month and year lengths are fixed approximations: a month is 30 days and a year is 12 such
     * months, or 360 days.
     */
    public static long MILLIS_PER_MONTH = 30 * MILLIS_PER_DAY;
    public static long MILLIS_PER_YEAR = 12 * MILLIS_PER_MONTH;
    private static int MONTHS_PER_YEAR = 12;
    private static int DAYS_PER_WEEK = 7;
    private static final DateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    private static final DateFormat hour12MinuteFormat = new SimpleDateFormat("hh:mm");
    private static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final SimpleDateFormat chineseDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    private static final SimpleDateFormat chineseMonthDayTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm");
    private static final SimpleDateFormat chineseMonthFormat = new SimpleDateFormat("MM月");
    private static final SimpleDateFormat chineseYearMonthFormat = new SimpleDateFormat("yyyy年MM月");

    public static String formatDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return formatDateWith(time, sdf);
    }

    public static String formatDateWith(long time, SimpleDateFormat sdf) {
        return sdf.format(new Date(time));
    }

    /**
     * Builds one Calendar, reads the year and month of the given time, then reuses it for the
     * current time; both must match, so the same month of another year is false.
     */
    public static boolean isSameMonth(long timeInMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        int year_t = cal.get(Calendar.YEAR);
        int month_t = cal.get(Calendar.MONTH);
        cal.setTimeInMillis(System.currentTimeMillis());
        int year_c = cal.get(Calendar.YEAR);
        int month_c = cal.get(Calendar.MONTH);
        return year_t == year_c && month_t == month_c;
    }

    public static boolean isSameYear(long timeInMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        int year_t = cal.get(Calendar.YEAR);
        cal.setTimeInMillis(System.currentTimeMillis());
        int year_c = cal.get(Calendar.YEAR);
        return year_t == year_c;
    }

    /**
     * The 12-hour pattern has no AM/PM marker, so 13:05 and 01:05 both print as "01:05".
     */
    public static String formatTime(long timeInMillis, boolean is24Format) {
        String ret = null;
        if (is24Format) {
            ret = hourMinuteFormat.format(timeInMillis);
        } else {
            ret = hour12MinuteFormat.format(timeInMillis);
        }
        return ret;
    }

    /**
     * Subtracting one day from now before comparing year and day-of-year keeps this correct on 1
     * January, when yesterday belongs to the previous year.
     */
    public static boolean isYesterday(long timeInMillis) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar send = Calendar.getInstance();
        send.setTime(new Date(timeInMillis));
        if (yesterday.get(Calendar.YEAR) == send.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == send
                .get(Calendar.DAY_OF_YEAR)) {
            return true;
        }
        return false;
    }

    /**
     * Times at or after now use the campus_time_second string. Otherwise, under one minute uses
     * the same string, under 60 minutes gives the minute count, earlier today the whole hours,
     * yesterday the HH:mm time, this year month-day-time, and older dates the full date. Example:
     * 90 minutes ago today is 5,400,000 ms, or 90 minutes, so it falls to the hour branch with
     * 5,400,000 / 3,600,000 = 1.
     */
    public static String formatRelativeTime(Context context, long timeInSeconds) {
        String result = "";
        long cur = System.currentTimeMillis();
        long timeInMillis = timeInSeconds * TimeFormatter.MILLIS_PER_SECOND;
        long passedTime = cur - timeInMillis;
        if (passedTime > 0) {
            long minute = passedTime / TimeFormatter.MILLIS_PER_MINUTE;
            if (minute < 1) {
                result = context.getString(R.string.campus_time_second);
            } else if (minute < 60) {
                result = context.getString(R.string.campus_time_minute, (int) minute);
            } else if (DateUtils.isToday(timeInMillis)) {
                int hour = (int) (passedTime / TimeFormatter.MILLIS_PER_HOUR);
                result = context.getString(R.string.campus_time_hour, hour);
            } else if (isYesterday(timeInMillis)) {
                String timeText = formatTime(timeInMillis, true);
                result = context.getString(R.string.campus_time_last_day, timeText);
            } else if (isSameYear(timeInMillis)) {
                result = chineseMonthDayTimeFormat.format(timeInMillis);
            } else {
                result = chineseDateTimeFormat.format(timeInMillis);
            }
        } else {
            result = context.getString(R.string.campus_time_second);
        }
        return result;
    }

    /**
     * Returns "" for a time that is not in the past; otherwise it gives the month alone for this
     * year, or year and month for earlier years.
     */
    public static String formatMonthOrYear(long timeInSeconds) {
        String result = "";
        long cur = System.currentTimeMillis();
        long timeInMillis = timeInSeconds * TimeFormatter.MILLIS_PER_SECOND;
        long passedTime = cur - timeInMillis;
        if (passedTime > 0) {
            if (isSameYear(timeInMillis)) {
                result = chineseMonthFormat.format(timeInMillis);
            } else {
                result = chineseYearMonthFormat.format(timeInMillis);
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Adds durationInMinutes to the start to get the end, then prints the start as month-day-time,
     * a "～", and the end as hour-minute. For example, a start at 14:00 lasting 90 minutes ends
     * with "15:30". A start that is not yet past gives "".
     */
    public static String formatRange(long timeInSeconds, long durationInMinutes) {
        String result = "";
        long timeInMillisStart = timeInSeconds * TimeFormatter.MILLIS_PER_SECOND;
        long timeInMillisEnd = timeInMillisStart + 60 * 1000 * durationInMinutes;
        long cur = System.currentTimeMillis();
        long timeInMillis = timeInSeconds * TimeFormatter.MILLIS_PER_SECOND;
        long passedTime = cur - timeInMillis;
        if (passedTime > 0) {
            if (isSameYear(timeInMillisEnd)) {
                if (isSameMonth(timeInMillisEnd)) {
                    if (DateUtils.isToday(timeInMillisEnd)) {
                        result = chineseMonthDayTimeFormat.format(timeInMillisStart)
                                .concat("～").concat(hourMinuteFormat.format(timeInMillisEnd));
                    } else {
                        result = chineseMonthDayTimeFormat.format(timeInMillisStart)
                                .concat("～").concat(hourMinuteFormat.format(timeInMillisEnd));
                    }
                } else {
                    result = chineseMonthDayTimeFormat.format(timeInMillisStart)
                            .concat("～").concat(hourMinuteFormat.format(timeInMillisEnd));
                }
            } else {
                result = chineseMonthDayTimeFormat.format(timeInMillisStart)
                        .concat("～").concat(hourMinuteFormat.format(timeInMillisEnd));
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Splits the milliseconds with successive remainders, so each field stays below its next unit;
     * for example, 90,061,000 ms is 1天1时1分1秒.
     */
    public static String formatDuration(long duration) {
        long days = duration / (1000 * 60 * 60 * 24);
        long hours = (duration % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (duration % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (duration % (1000 * 60)) / 1000;
        return days + "天" + hours + "时" + minutes + "分" + seconds + "秒";
    }

    /**
     * Builds the formatter from the caller's pattern on each call and formats in the default time
     * zone.
     */
    public static String formatWithPattern (long millionSeconds, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millionSeconds);

        Date date = calendar.getTime();
        return simpleDateFormat.format(date);
    }

    /**
     * 日期往后偏移, day 数
     *
     * @param d 要处理的时间
     * @param day 偏移天数
     * @param datePattern 处理后返回的字符串格式
     * @return 偏移后的日期
     */
    public static String formatOffsetDate(Date d, int day, String datePattern) {
        // Calendar is lenient by default, so a day past the end of the month rolls over: 31
        // January plus one day sets DATE to 32, which becomes 1 February. Negative offsets roll
        // back the same way.
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        now.set(Calendar.DATE, now.get(Calendar.DATE) + day);

        SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
        return sdf.format(now.getTime());
    }

}
