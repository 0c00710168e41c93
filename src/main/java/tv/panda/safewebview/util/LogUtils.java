package tv.panda.safewebview.util;

import android.util.Log;

/**
 * The web and image code's debug log, under one tag.
 */
public class LogUtils {
    private static final String TAG = "SafeWebView";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
