/*
 * Static accessors over two SharedPreferences stores. The first is the app's default preferences,
 * opened from the application context and cached in a static field on first use. The second is a
 * file named sdk_conf, opened in multi-process mode. Only getConfString, getConfLong and
 * putConfLong go through sdk_conf; every other method, putConfString included, uses the default
 * store. Writes use commit, which runs synchronously on the calling thread and returns whether the
 * write succeeded.
 */
package tv.panda.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils2 {
    private static SharedPreferences defaultPrefs;

    /**
     * Caches the first store it opens, so later calls ignore their context; a null context on the
     * first call throws NullPointerException.
     */
    private static SharedPreferences getDefaultPrefs(Context context) {
        if (defaultPrefs == null) {
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }
        return defaultPrefs;
    }

    private static SharedPreferences confPrefs;

    /**
     * Reopens sdk_conf on every call that has a non-null context. With a null context it returns
     * whatever was opened last, which is null if nothing was.
     */
    private static SharedPreferences getConfPrefs(Context context){
        if(context != null){
            confPrefs = context.getSharedPreferences("sdk_conf", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        }
        return confPrefs;
    }

    public static String getConfString(Context context, String key, String dValue){
        String res = dValue;
        try{
            SharedPreferences pp = getConfPrefs(context);
            // A null context before any sdk_conf access leaves the default value in place.
            if(pp != null){
                res = pp.getString(key, dValue);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return res;
    }

    public static boolean putConfString(Context context, String key, String value){
        SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
        try {
            editor.putString(key, value);
        }catch (Exception e){
            editor.putString(key, value);
        }
        return editor.commit();
    }

    public static String getStringSafely(Context context, String key, String def){
        String res = def;
        try {
            SharedPreferences cc = getDefaultPrefs(context);
            // Any exception, including one from a value stored under another type, yields def.
            res = cc.getString(key, def);
        } catch (Exception e) {
        }
        return res;
    }

    public static boolean putDefaultInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static int getDefaultInt(Context context, String key, int def) {
        // Unlike getStringSafely, the plain getters let a type-mismatch exception reach the
        // caller.
        return getDefaultPrefs(context).getInt(key, def);
    }

    public static String getDefaultString(Context context, String key, String def) {
        return getDefaultPrefs(context).getString(key, def);
    }

    public static boolean putDefaultLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static long getDefaultLong(Context context, String key, long def) {
        return getDefaultPrefs(context).getLong(key, def);
    }

    /**
     * The value must be non-null, because unboxing a null Boolean throws NullPointerException.
     */
    public static boolean putDefaultBoolean(Context context, String key, Boolean value) {
        SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean getDefaultBoolean(Context context, String key, boolean def) {
        return getDefaultPrefs(context).getBoolean(key, def);
    }

    public static boolean hasKey(Context context, String key) {
        return getDefaultPrefs(context).contains(key);
    }

    public static long getConfLong(Context context, String key, long def){
        // Throws NullPointerException if the context is null and sdk_conf has not been opened yet.
        return getConfPrefs(context).getLong(key, def);
    }

    public static boolean putConfLong(Context context, String key, long value){
        SharedPreferences pp = getConfPrefs(context);
        SharedPreferences.Editor ed = pp.edit();
        ed.putLong(key, value);
        return ed.commit();
    }

        /**
         * Behaves the same as getDefaultString.
         */
        public static String getString(Context context, String key, String def) {
        return getDefaultPrefs(context).getString(key, def);
    }

    public static boolean putString(Context context, String key, String value) {
        return getDefaultPrefs(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return getDefaultPrefs(context).getBoolean(key, def);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return getDefaultPrefs(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Forwards to putBoolean, so a null value throws when it is unboxed.
     */
    public static boolean put(Context context, String key, Boolean value) {
        return putBoolean(context, key, value);
    }

    public static int getInt(Context context, String key, int def) {
        return getDefaultPrefs(context).getInt(key, def);
    }

    public static boolean putInt(Context context, String key, int value) {
        return getDefaultPrefs(context).edit().putInt(key, value).commit();
    }

    /** Stores a String, Boolean, Integer, Long or Float under its own type; anything else as text. */
    public static boolean putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored through String.valueOf, so a Double 2.5 becomes "2.5". A null
            // value is put as a null string, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        return editor.commit();
    }
}
