/*
 * Reads and writes integer counts by key in a single private SharedPreferences file, with helpers
 * to drop chosen keys or empty the file.
 */
package cn.com.dalsano.zalrivik.norvarex.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceWedgeUtils {

    public static int getIntWedgeCount(Context mContext, String key, int defValue) {
        SharedPreferences wedgeCount = mContext.getSharedPreferences("Wedgelivevideo++", Context.MODE_PRIVATE);
        // Returns defValue when the key is absent; a key that holds a non-int value makes getInt
        // throw ClassCastException.
        return wedgeCount.getInt(key, defValue);
    }

    public static void putIntWedgeCount(Context mContext, String key, int value) {
        SharedPreferences wedgeCount = mContext.getSharedPreferences("Wedgelivevideo++", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = wedgeCount.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * All removals go into one editor and are applied together; a null array is skipped, and an
     * empty one applies an edit that changes nothing.
     */
    public static void removeWedge(Context mContext, String... key) {
        if (key != null) {
            SharedPreferences wedgeCount = mContext.getSharedPreferences("Wedgelivevideo++", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = wedgeCount.edit();
            for (String s : key) {
                editor.remove(s);
            }
            editor.apply();
        }
    }

    public static void clearWedge(Context ctx) {
        SharedPreferences wedgeCount = ctx.getSharedPreferences("Wedgelivevideo++", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = wedgeCount.edit();
        edit.clear();
        edit.apply();
    }
}
