package com.ishumei.utils;

import android.util.Log;

/**
 * Stand-in for the Shumei SDK's log helper (not served by any registry): writes to Logcat.
 */
public class LogUtils {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
