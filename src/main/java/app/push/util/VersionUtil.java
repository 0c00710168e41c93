/*
 * Reports whether the running Android release is KitKat or newer.
 */
package app.push.util;

import android.os.Build;

public class VersionUtil {
    public static boolean isKitKatOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
