package cn.com.dalsano.zalrivik.norvarex.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the room remembers per tag: flags, times, how often a message was shown, and the operator
 * token.
 */
public class PreferenceUtils {
    private static final String SP_NAME = "NorvarexLive";
    private static final String SP_DISPLAY_COUNT_NAME = "NorvarexLiveDisplayCount";
    private static final String KEY_TOKEN = "operation_token";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSp(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }

    public static void remove(Context context, String... keys) {
        SharedPreferences.Editor editor = getSp(context).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static void saveToken(Context context, String token) {
        getSp(context).edit().putString(KEY_TOKEN, token).apply();
    }

    public static int getDisplayCount(Context context, String displayId, int defValue) {
        return getDisplayCountSp(context).getInt(displayId, defValue);
    }

    public static void addDisplayCount(Context context, String displayId) {
        SharedPreferences sp = getDisplayCountSp(context);
        sp.edit().putInt(displayId, sp.getInt(displayId, 0) + 1).apply();
    }

    public static void clearDisplayCount(Context context, String displayId) {
        getDisplayCountSp(context).edit().remove(displayId).apply();
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getDisplayCountSp(Context context) {
        return context.getSharedPreferences(SP_DISPLAY_COUNT_NAME, Context.MODE_PRIVATE);
    }
}
