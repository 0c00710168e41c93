package cn.com.dalsano.zalrivik.norvarex.util.preference;

import android.content.Context;

/**
 * The difference of the server's clock to this device's, in milliseconds, kept at login.
 */
public class PreferenceDateUtil {
    private static final String SP_NAME = "NorvarexLiveDate";
    private static final String KEY_DIFF_TIME = "diff_time";

    public static void saveDiffTime(Context context, long diffTime) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_DIFF_TIME, diffTime).apply();
    }

    public static long getDiffTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(KEY_DIFF_TIME, 0L);
    }
}
