/*
 * Static helpers that read and write single values in the app's default SharedPreferences. The
 * SharedPreferences instance is fetched once and then cached in a static field. Each write opens
 * an editor, puts or removes one key and calls commit(), which writes synchronously and returns
 * whether it succeeded. Each read returns the caller's default when the key is absent.
 */
package tv.panda.live.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import tv.panda.live.log.Logger;

public class PrefsHelper {
    private static final String TAG = PrefsHelper.class.getSimpleName();

    /**
     * Cached on the first getPrefs call. The Context passed on that first call decides which
     * instance is kept, and Contexts passed later are ignored.
     */
    private static SharedPreferences sharedPrefs;

    /**
     * Lazy fetch without synchronization, so two threads racing on the first call may each fetch
     * the instance. Both store the same default-preferences object, though.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (sharedPrefs == null) {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return sharedPrefs;
    }

    /**
     * Returns commit()'s success flag. The catch branch logs the exception's message before the
     * commit runs.
     */
    public static boolean saveString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        try {
            editor.putString(key, value);
        } catch (Exception e) {
            editor.putString(key, value);
            Logger.error(TAG, e.getMessage());
        }

        return editor.commit();
    }

    /**
     * str starts as defValue, so a lookup that throws (for example a ClassCastException when the
     * key holds a non-String value) still returns the default.
     */
    public static String getString(Context context, String key, String defValue) {
        String str = defValue;
        try {
            str = getPrefs(context).getString(key, defValue);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        return str;
    }

    public static boolean saveInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(key, value);
        return editor.commit();
    }


    public static int getInt(Context context, String key, int defValue) {
        // Unlike getString, there is no try block here, so exceptions from the lookup reach the
        // caller.
        int i = getPrefs(context).getInt(key, defValue);
        return i;
    }


    /**
     * value is a boxed Boolean and is unboxed for putBoolean, so passing null throws
     * NullPointerException.
     */
    public static boolean saveBoolean(Context context, String key, Boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }


    public static boolean getBoolean(Context context, String key, boolean defValue) {
        boolean value = getPrefs(context).getBoolean(key, defValue);
        return value;
    }


    /**
     * Removing a key that is not stored still commits and normally returns true.
     */
    public static boolean removeKey(Context context, String key) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.remove(key);
        return editor.commit();
    }

}
