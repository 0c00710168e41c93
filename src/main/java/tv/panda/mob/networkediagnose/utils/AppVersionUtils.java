package tv.panda.mob.networkediagnose.utils;

import android.content.Context;

/**
 * The app's version name, or "" when it cannot be read.
 */
public class AppVersionUtils {
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
