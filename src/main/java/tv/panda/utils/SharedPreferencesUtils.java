package tv.panda.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Numbers in the app's default preferences.
 */
public class SharedPreferencesUtils {

    public void putLong(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putLong(key, value).apply();
    }

    public long getLong(Context context, String key, long def) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getLong(key, def);
    }
}
