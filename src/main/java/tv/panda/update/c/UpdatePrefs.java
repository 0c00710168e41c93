/*
 * Keeps one date string in a static field, backed by the private "setting_info" preferences under
 * the key CURRENTDATE. getCurrentDate returns "" until loadCurrentDate or saveCurrentDate has run.
 * loadCurrentDate yields the built-in default when nothing was saved.
 */
package tv.panda.update.c;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 升级认定日期设置
 */
public class UpdatePrefs {

    private static String currentDate = "";

    public static void loadCurrentDate(Context context) {
        readCurrentDate(context);
    }

    private static void readCurrentDate(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("setting_info", Context.MODE_PRIVATE);
            if (sp != null) {
                currentDate = sp.getString("CURRENTDATE", "1973-00-00");
            }
        }
    }

    public static void saveCurrentDate(Context context, String strDate) {
        // The field changes even when context is null, in which case nothing is written.
        currentDate = strDate;
        writePref(context, "CURRENTDATE", currentDate);
    }

    private static void writePref(Context context, String name, String value) {
        if (context != null) {
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("setting_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(name, value);
            // commit writes synchronously on the calling thread.
            edit.commit();
        }
    }

    public static String getCurrentDate() {
        return currentDate;
    }
}
