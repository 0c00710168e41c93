package cn.com.norvarex.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes keys of one named preferences file.
 */
public class SharedPrefsUtils {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean contains(Context context, String file, String key) {
        return prefs(context, file).contains(key);
    }

    public static void saveString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static void removeKeys(Context context, String file, String[] keys) {
        SharedPreferences.Editor editor = prefs(context, file).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static void clearFile(Context context, String file) {
        prefs(context, file).edit().clear().apply();
    }
}
