package tv.panda.hudong.library.net.utils;

import android.app.Application;
import android.content.Context;

/**
 * Finds the process's Application without anyone handing it in.
 */
public class ApplicationContextHolder {
    private static Application sApplication;

    public static Context getContext() {
        if (sApplication == null) {
            try {
                sApplication = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sApplication;
    }
}
