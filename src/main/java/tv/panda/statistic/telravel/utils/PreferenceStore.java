package tv.panda.statistic.telravel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The statistics code's small settings: saved strings and the time of the last daily report.
 */
public class PreferenceStore {
    private static final String NAME = "telravel_statistics";
    private static final String KEY_TIMER_TIME = "timer_time";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString4(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static long getTimerTime(Context context) {
        return prefs(context).getLong(KEY_TIMER_TIME, 0L);
    }

    public static void setTimerTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_TIMER_TIME, time).apply();
    }

    public static void saveCurrentTime(Context context) {
        setTimerTime(context, System.currentTimeMillis());
    }
}
